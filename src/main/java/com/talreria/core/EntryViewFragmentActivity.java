package com.talreria.core;

/**
 * The entry screen that notifications open from API level 13 on.
 */
public class EntryViewFragmentActivity extends EntryViewActivity
{
}
