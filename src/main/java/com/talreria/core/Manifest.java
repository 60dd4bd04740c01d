/*
 * Holds custom permission name strings as constants.
 */
package com.talreria.core;

public final class Manifest
{
	public static final class permission
	{
        public static final String MAPS_RECEIVE = "com.sg.tablemountain.permission.MAPS_RECEIVE";
		public static final String C2D_MESSAGE = "com.sg.tablemountain.permission.C2D_MESSAGE";
    }
}
