package com.talreria.core;

import android.os.StrictMode;

public class Utils
{
	/**
	 * Lets the calling thread use the network.
	 */
	public static void disableThreadPolicy()
	{
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
	}
}
