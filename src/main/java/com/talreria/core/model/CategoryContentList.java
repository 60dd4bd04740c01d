/*
 * Walks parser events to the document end: each category start tag opens a new CategoryContent,
 * each header tag adds a ContentHeader to the newest one, and other events are skipped.
 */
package com.talreria.core.model;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A content list: its category elements, each with its header elements.
 */
public class CategoryContentList
{
	private final List<CategoryContent> mCategoryContent = new ArrayList<CategoryContent>();

	public CategoryContentList(XmlPullParser parser) throws Exception
	{
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
		{
			if (event != XmlPullParser.START_TAG)
			{
				continue;
			}
			if (parser.getName().equals("category"))
			{
				mCategoryContent.add(new CategoryContent());
			}
			else if (parser.getName().equals("header"))
			{
				// A header before any category makes the index -1 and the constructor throws.
				mCategoryContent.get(mCategoryContent.size() - 1).getHeaders().add(new ContentHeader(parser));
			}
		}
	}

	public List<CategoryContent> getCategoryContent()
	{
		return mCategoryContent;
	}
}
