// Stand-in for the Facebook SDK's app-activation analytics, which can't be had here: it only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger
{
	public static void activateApp(Context context, String applicationId)
	{
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}
}
