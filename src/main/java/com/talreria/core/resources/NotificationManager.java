/*
 * Stores each notification's four fields under keys made from its id in the private preferences
 * file "notifications", and rebuilds one from those keys on request; the file outlives the
 * process.
 */
package com.talreria.core.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.talreria.core.App;
import com.talreria.core.model.Notification;

/**
 * Keeps the notifications the app has shown, by id, across runs.
 */
public class NotificationManager
{
	private static final String TITLE = ".title";
	private static final String TIMESTAMP = ".timestamp";
	private static final String SUMMARY = ".summary";
	private static final String READ = ".read";

	private static final NotificationManager sInstance = new NotificationManager();

	public static NotificationManager getInstance()
	{
		return sInstance;
	}

	private SharedPreferences getPreferences()
	{
		// Needs App.onCreate to have run, as App.getInstance is null before it.
		return App.getInstance().getSharedPreferences("notifications", Context.MODE_PRIVATE);
	}

	public void saveNotification(Notification notification)
	{
		String id = notification.getId();
		// For id "h1" the keys are "h1.title", "h1.timestamp", "h1.summary" and "h1.read"; saving
		// the same id again overwrites them, and commit writes before returning.
		getPreferences().edit()
				.putString(id + TITLE, notification.getTitle())
				.putString(id + TIMESTAMP, notification.getTimestamp())
				.putString(id + SUMMARY, notification.getSummary())
				.putBoolean(id + READ, notification.isRead())
				.commit();
	}

	public Notification getNotification(String id)
	{
		SharedPreferences preferences = getPreferences();
		// Never null: an unknown id gives a Notification with that id, null texts and read false.
		Notification notification = new Notification();
		notification.setId(id);
		notification.setTitle(preferences.getString(id + TITLE, null));
		notification.setTimestamp(preferences.getString(id + TIMESTAMP, null));
		notification.setSummary(preferences.getString(id + SUMMARY, null));
		notification.setRead(preferences.getBoolean(id + READ, false));
		return notification;
	}
}
