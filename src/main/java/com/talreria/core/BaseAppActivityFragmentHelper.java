/*
 * Holds the charset name ResourceManager hands to the XML parser.
 */
package com.talreria.core;

public class BaseAppActivityFragmentHelper
{
	public static final String UTF_8_ENCODING = "UTF-8";
}
