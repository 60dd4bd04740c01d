package com.talreria.core;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talreria.core.resources.NotificationManager;

/**
 * Shows the entry whose cid the entryId extra gives: the summary of its saved notification.
 */
public class EntryViewActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView summary = new TextView(this);
		summary.setText(NotificationManager.getInstance().getNotification(getIntent().getStringExtra("entryId")).getSummary());
		setContentView(summary);
	}
}
