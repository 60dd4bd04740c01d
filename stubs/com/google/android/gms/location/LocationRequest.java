// Stand-in for Google Play services (not available here): the request's settings. Android's
// passive provider has no interval or priority of its own: only the fastest interval is used.
package com.google.android.gms.location;

public class LocationRequest
{
	public static final int PRIORITY_LOW_POWER = 104;

	private long mFastestInterval;

	public static LocationRequest create()
	{
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis)
	{
		return this;
	}

	public LocationRequest setFastestInterval(long millis)
	{
		mFastestInterval = millis;
		return this;
	}

	public long getFastestInterval()
	{
		return mFastestInterval;
	}

	public LocationRequest setPriority(int priority)
	{
		return this;
	}
}
