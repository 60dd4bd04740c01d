/*
 * A plain holder filled by setters; NotificationManager uses the id as the key prefix for the
 * other four values when saving and reading it.
 */
package com.talreria.core.model;

/**
 * A notification the app has shown, kept for the entry screen.
 */
public class Notification
{
	private String mId;
	private String mTitle;
	private String mTimestamp;
	private String mSummary;
	/**
	 * False until set, and false for a notification never saved.
	 */
	private boolean mRead;

	public String getId()
	{
		return mId;
	}

	public void setId(String id)
	{
		mId = id;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getTimestamp()
	{
		return mTimestamp;
	}

	public void setTimestamp(String timestamp)
	{
		mTimestamp = timestamp;
	}

	public String getSummary()
	{
		return mSummary;
	}

	public void setSummary(String summary)
	{
		mSummary = summary;
	}

	public boolean isRead()
	{
		return mRead;
	}

	public void setRead(boolean read)
	{
		mRead = read;
	}
}
