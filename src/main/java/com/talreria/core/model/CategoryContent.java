/*
 * One category's headers in document order; CategoryContentList adds to the returned list in
 * place.
 */
package com.talreria.core.model;

import java.util.ArrayList;
import java.util.List;

public class CategoryContent
{
	private final List<ContentHeader> mHeaders = new ArrayList<ContentHeader>();

	public List<ContentHeader> getHeaders()
	{
		return mHeaders;
	}
}
