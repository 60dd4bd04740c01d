/*
 * Parses the configuration document's root element once into immutable settings: texts as read,
 * colours as ARGB ints. The Facebook app id alone goes to a static field, shared by all instances.
 */
package com.talreria.core.model;

import android.graphics.Color;

import org.xmlpull.v1.XmlPullParser;

/**
 * The app's configuration, read from the attributes of the content server's configuration
 * element.
 */
public class ApplicationConfiguration
{
	/**
	 * The Facebook app id of the configuration loaded last.
	 */
	public static String facebookAppId;

	private final String mLocalNotificationsCID;
	private final String mTwitterConsumerKey;
	private final String mTwitterConsumerSecret;
	private final int mNavigationBarColor;
	private final int mBottomNavigationBarColor;
	private final int mNavigationButtonsColor;

	public ApplicationConfiguration(XmlPullParser parser) throws Exception
	{
		// Moves past the document start to the root start tag, skipping whitespace; every
		// attribute below is read from that one element.
		parser.nextTag();
		// Text settings are null when their attribute is absent, since getAttributeValue returns
		// null then.
		mLocalNotificationsCID = parser.getAttributeValue(null, "localNotificationsCID");
		facebookAppId = parser.getAttributeValue(null, "facebookAppId");
		mTwitterConsumerKey = parser.getAttributeValue(null, "twitterConsumerKey");
		mTwitterConsumerSecret = parser.getAttributeValue(null, "twitterConsumerSecret");
		// Color.parseColor turns "#1E5A8C" into the opaque int 0xFF1E5A8C; an absent or unreadable
		// colour makes the constructor throw, so no configuration is made.
		mNavigationBarColor = Color.parseColor(parser.getAttributeValue(null, "navigationBarColor"));
		mBottomNavigationBarColor = Color.parseColor(parser.getAttributeValue(null, "bottomNavigationBarColor"));
		mNavigationButtonsColor = Color.parseColor(parser.getAttributeValue(null, "navigationButtonsColor"));
	}

	public String getLocalNotificationsCID()
	{
		return mLocalNotificationsCID;
	}

	public String getFacebookAppId()
	{
		// Returns the static, so an older instance reports the id of whichever configuration was
		// parsed last.
		return facebookAppId;
	}

	public String getTwitterConsumerKey()
	{
		return mTwitterConsumerKey;
	}

	public String getTwitterConsumerSecret()
	{
		return mTwitterConsumerSecret;
	}

	public int getNavigationBarColor()
	{
		return mNavigationBarColor;
	}

	public int getBottomNavigationBarColor()
	{
		return mBottomNavigationBarColor;
	}

	public int getNavigationButtonsColor()
	{
		return mNavigationButtonsColor;
	}
}
