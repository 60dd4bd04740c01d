package com.talreria.core.tools;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkMonitor
{
	private static final NetworkMonitor sInstance = new NetworkMonitor();

	public static NetworkMonitor getInstance()
	{
		return sInstance;
	}

	/**
	 * An HTTP GET of the URL; the answer is read and dropped.
	 */
	public void ping(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.getResponseCode();
		}
		finally
		{
			connection.disconnect();
		}
	}
}
