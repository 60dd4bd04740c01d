package com.talreria.core;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talreria.core.model.ApplicationConfiguration;

/**
 * An app screen: the click listener of its views, drawn in the configuration's colours.
 */
public abstract class BaseAppActivity extends Activity implements View.OnClickListener
{
	/**
	 * Fills the screen from the configuration.
	 */
	public abstract void initUI(ApplicationConfiguration appConf);

	/**
	 * The configuration held so far. When none is held yet, it is loaded and handed to initUI on
	 * the UI thread once it arrives.
	 */
	public ApplicationConfiguration getApplicationConfiguration()
	{
		BaseAppHelper helper = BaseAppHelper.getInstance(this);
		ApplicationConfiguration appConf = helper.getApplicationConfiguration(false, null);
		if (appConf != null)
		{
			return appConf;
		}
		return helper.getApplicationConfiguration(true, new BaseAppHelper.ApplicationConfigurationCallbackHandler()
		{
			@Override
			public void onResult(final ApplicationConfiguration applicationConfiguration)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						initUI(applicationConfiguration);
					}
				});
			}
		});
	}

	public Drawable getNavigationBarDrawable(ApplicationConfiguration appConf)
	{
		return new ColorDrawable(appConf.getNavigationBarColor());
	}

	public Drawable getBottomNavigationBarDrawable(ApplicationConfiguration appConf)
	{
		return new ColorDrawable(appConf.getBottomNavigationBarColor());
	}

	public Drawable getNavigationButtonsDrawable(ApplicationConfiguration appConf)
	{
		return new ColorDrawable(appConf.getNavigationButtonsColor());
	}
}
