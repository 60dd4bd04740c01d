// Stand-in for Google Play services (not available here): a client that is connected as soon as
// connect() is called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<ConnectionCallbacks> mCallbacks;

	private GoogleApiClient(List<ConnectionCallbacks> callbacks)
	{
		mCallbacks = callbacks;
	}

	public void connect()
	{
		for (ConnectionCallbacks callbacks : mCallbacks)
		{
			callbacks.onConnected(null);
		}
	}

	/**
	 * The stand-in holds no connection, so there is nothing to release.
	 */
	public void disconnect()
	{
	}

	public static class Builder
	{
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context)
		{
		}

		public Builder addApi(Object api)
		{
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(mCallbacks);
		}
	}
}
