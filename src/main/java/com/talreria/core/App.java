package com.talreria.core;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The application: keeps its instance for the static helpers that need a Context and starts the
 * location notifications service.
 */
public class App extends Application
{
	private static App sInstance;

	public static App getInstance()
	{
		return sInstance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		sInstance = this;
		startService(new Intent(this, LocalNotificationsService.class));
	}

	public static DeviceFeatures getDeviceFeatures()
	{
		return new DeviceFeatures();
	}

	public static class DeviceFeatures
	{
		/**
		 * A large or extra large screen, as the current configuration gives it.
		 */
		public boolean isTablet()
		{
			int size = sInstance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		}
	}
}
