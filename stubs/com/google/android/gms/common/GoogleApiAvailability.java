// Stand-in for Google Play services (not available here): location comes from Android's
// LocationManager, so the services always count as available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
	private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance()
	{
		return sInstance;
	}

	public int isGooglePlayServicesAvailable(Context context)
	{
		return ConnectionResult.SUCCESS;
	}
}
