// Stand-in for Google Play services (not available here): hands every fix that Android's
// LocationManager reports to its passive provider on to the callback.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient
{
	/** Shared by every client, as removal matches on the callback alone. */
	private static final Map<LocationCallback, android.location.LocationListener> sListeners = new HashMap<LocationCallback, android.location.LocationListener>();

	private final LocationManager mLocationManager;

	FusedLocationProviderClient(Context context)
	{
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@SuppressLint("MissingPermission")
	public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper)
	{
		android.location.LocationListener listener = new android.location.LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
			}
		};
		synchronized (sListeners)
		{
			sListeners.put(callback, listener);
		}
		mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.getFastestInterval(), 0, listener, looper);
	}

	public void removeLocationUpdates(LocationCallback callback)
	{
		android.location.LocationListener listener;
		synchronized (sListeners)
		{
			listener = sListeners.remove(callback);
		}
		if (listener != null)
		{
			mLocationManager.removeUpdates(listener);
		}
	}
}
