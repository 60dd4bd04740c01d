/*
 * Reads one header element's attributes into fields once, at construction; the parser must stand
 * on that element's start tag, as CategoryContentList leaves it. Only the viewed flag changes
 * afterwards.
 */
package com.talreria.core.model;

import org.xmlpull.v1.XmlPullParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A location-tagged content entry, read from the attributes of a header element. Radii are in
 * metres, the interval to the secondary radius in minutes, the push date as yyyy-MM-dd.
 */
public class ContentHeader
{
	private final String mCid;
	private final String mTitle;
	private final String mSummary;
	private final String mContentDataType;
	private final String mExternalReference;
	private final boolean mHasContent;
	private final double mLatitude;
	private final double mLongitude;
	private final double mSecondaryLatitude;
	private final double mSecondaryLongitude;
	private final String mZoomRadius;
	private final String mSecondaryZoomRadius;
	private final int mIntervalToSecondaryRadius;
	private final Date mPushDate;
	/**
	 * Starts false; only setViewed changes it.
	 */
	private boolean mViewed;

	public ContentHeader(XmlPullParser parser) throws Exception
	{
		mCid = parser.getAttributeValue(null, "cid");
		mTitle = parser.getAttributeValue(null, "title");
		mSummary = parser.getAttributeValue(null, "summary");
		mContentDataType = parser.getAttributeValue(null, "contentDataType");
		mExternalReference = parser.getAttributeValue(null, "externalReference");
		// Boolean.parseBoolean gives true only for "true" in any letter case; an absent or other
		// value gives false rather than throwing.
		mHasContent = Boolean.parseBoolean(parser.getAttributeValue(null, "hasContent"));
		// Coordinates are required: an absent attribute or non-numeric text makes
		// Double.parseDouble throw, and with it the whole content list parse.
		mLatitude = Double.parseDouble(parser.getAttributeValue(null, "latitude"));
		mLongitude = Double.parseDouble(parser.getAttributeValue(null, "longitude"));
		mSecondaryLatitude = Double.parseDouble(parser.getAttributeValue(null, "secondaryLatitude"));
		mSecondaryLongitude = Double.parseDouble(parser.getAttributeValue(null, "secondaryLongitude"));
		// Radii stay as the attribute text, unparsed, and are null when absent.
		mZoomRadius = parser.getAttributeValue(null, "zoomRadius");
		mSecondaryZoomRadius = parser.getAttributeValue(null, "secondaryZoomRadius");
		// Integer.parseInt throws on an absent or non-integer value, so the interval must be a
		// whole number.
		mIntervalToSecondaryRadius = Integer.parseInt(parser.getAttributeValue(null, "intervalToSecondaryRadius"));
		// Parsed with the device's default locale and time zone, so the Date is local midnight of
		// that day; parse(String) needn't use the whole text, so anything after the pattern is
		// ignored.
		mPushDate = new SimpleDateFormat("yyyy-MM-dd").parse(parser.getAttributeValue(null, "pushDate"));
	}

	public String getCid()
	{
		return mCid;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getSummary()
	{
		return mSummary;
	}

	public String getContentDataType()
	{
		return mContentDataType;
	}

	public String getExternalReference()
	{
		return mExternalReference;
	}

	public boolean isHasContent()
	{
		return mHasContent;
	}

	public double getLatitude()
	{
		return mLatitude;
	}

	public double getLongitude()
	{
		return mLongitude;
	}

	public double getSecondaryLatitude()
	{
		return mSecondaryLatitude;
	}

	public double getSecondaryLongitude()
	{
		return mSecondaryLongitude;
	}

	public String getZoomRadius()
	{
		return mZoomRadius;
	}

	public String getSecondaryZoomRadius()
	{
		return mSecondaryZoomRadius;
	}

	public int getIntervalToSecondaryRadius()
	{
		return mIntervalToSecondaryRadius;
	}

	public Date getPushDate()
	{
		return mPushDate;
	}

	public void setViewed(boolean viewed)
	{
		mViewed = viewed;
	}
}
