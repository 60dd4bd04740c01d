package com.talreria.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talreria.core.model.ApplicationConfiguration;
import com.talreria.core.resources.ResourceManager;
import com.talreria.core.resources.XmlResourceLoadedCallback;
import com.talreria.core.tools.AppSharedPreferences;

import java.util.UUID;

/**
 * Holds what the app loads from the content server: the configuration and the session id.
 */
public class BaseAppHelper
{
	private static final String TAG = "BaseAppHelper";
	private static final String INSTANCE_ID = "instanceId";

	private static BaseAppHelper sInstance;
	private static ResourceManager sResourceManager;

	private ApplicationConfiguration mApplicationConfiguration;
	private String mSessionId;

	public interface ApplicationConfigurationCallbackHandler
	{
		void onResult(ApplicationConfiguration applicationConfiguration);
	}

	public static synchronized BaseAppHelper getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new BaseAppHelper();
			sResourceManager = new ResourceManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public static ResourceManager getResourceManager()
	{
		return sResourceManager;
	}

	/**
	 * Returns the configuration held so far, null before the first load. With load set, it is
	 * loaded again in the background and handed to the handler.
	 */
	public ApplicationConfiguration getApplicationConfiguration(boolean load, final ApplicationConfigurationCallbackHandler handler)
	{
		if (load)
		{
			sResourceManager.loadApplicationConfiguration(true, new XmlResourceLoadedCallback<ApplicationConfiguration>()
			{
				@Override
				public void xmlResourceLoaded(ApplicationConfiguration result)
				{
					mApplicationConfiguration = result;
					handler.onResult(result);
				}
			});
		}
		return mApplicationConfiguration;
	}

	/**
	 * The session id, asked anew from the content server when renew is set or none is kept. Null
	 * when the server can't be reached.
	 */
	public synchronized String getSessionId(boolean renew)
	{
		if (renew || mSessionId == null)
		{
			try
			{
				mSessionId = sResourceManager.loadSessionId();
			}
			catch (Exception e)
			{
				Log.e(TAG, "getSessionId", e);
				mSessionId = null;
			}
		}
		return mSessionId;
	}

	/**
	 * An id of this installation, made once and kept.
	 */
	public String getInstanceId()
	{
		SharedPreferences preferences = AppSharedPreferences.getPreferences();
		String instanceId = preferences.getString(INSTANCE_ID, null);
		if (instanceId == null)
		{
			instanceId = UUID.randomUUID().toString();
			preferences.edit().putString(INSTANCE_ID, instanceId).commit();
		}
		return instanceId;
	}
}
