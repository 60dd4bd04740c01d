// Stand-in for Google Play services (not available here): the fused location client hands on to
// Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices
{
	public static final Object API = new Object();

	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context)
	{
		return new FusedLocationProviderClient(context);
	}
}
