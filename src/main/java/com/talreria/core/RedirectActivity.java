package com.talreria.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the screen whose class the CLASS_NAME extra names, with the intent's extras, and closes.
 */
public class RedirectActivity extends Activity
{
	public static final String CLASS_NAME = "className";
	public static final String ENTRY_VIEW_ACTIVITY = EntryViewActivity.class.getName();
	public static final String ENTRY_VIEW_FRAGMENT_ACTIVITY = EntryViewFragmentActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(new Intent().setClassName(this, getIntent().getStringExtra(CLASS_NAME)).putExtras(getIntent()));
		finish();
	}
}
