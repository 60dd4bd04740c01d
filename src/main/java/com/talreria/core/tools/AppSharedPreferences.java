/*
 * Gives static access to the private preferences file "app", which also holds BaseAppHelper's
 * installation id, and groups typed getters and setters for location flags and Twitter tokens.
 */
package com.talreria.core.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.talreria.core.App;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class AppSharedPreferences
{
	public static SharedPreferences getPreferences()
	{
		// Valid only after App.onCreate has set the instance.
		return App.getInstance().getSharedPreferences("app", Context.MODE_PRIVATE);
	}

	public static class Location
	{
		/**
		 * The key is this prefix plus the content id, so "h1" gives "location.contentIdFlag.h1";
		 * an unset flag reads false.
		 */
		private static final String CONTENT_ID_FLAG = "location.contentIdFlag.";

		public static boolean getContentIdFlag(String contentId)
		{
			return getPreferences().getBoolean(CONTENT_ID_FLAG + contentId, false);
		}

		public static void setContentIdFlag(String contentId, boolean flag)
		{
			getPreferences().edit().putBoolean(CONTENT_ID_FLAG + contentId, flag).commit();
		}
	}

	public static class Macroview
	{
		private static final String TWITTER_OAUTH_TOKEN = "macroview.twitterOAuthToken";
		private static final String TWITTER_OAUTH_TOKEN_SECRET = "macroview.twitterOAuthTokenSecret";

		public static String getTwitterOAuthToken()
		{
			// An empty string, not null, means no token is stored.
			return getPreferences().getString(TWITTER_OAUTH_TOKEN, "");
		}

		public static void setTwitterOAuthToken(String token)
		{
			// commit writes synchronously; its success result is dropped.
			getPreferences().edit().putString(TWITTER_OAUTH_TOKEN, token).commit();
		}

		public static String getTwitterOAuthTokenSecret()
		{
			return getPreferences().getString(TWITTER_OAUTH_TOKEN_SECRET, "");
		}

		public static void setTwitterOAuthTokenSecret(String secret)
		{
			getPreferences().edit().putString(TWITTER_OAUTH_TOKEN_SECRET, secret).commit();
		}
	}
}
