// Stand-in for the Facebook SDK (its sign-in and servers can't be had here).
package com.facebook.android;

public class FacebookError extends RuntimeException
{
	public FacebookError(String message)
	{
		super(message);
	}
}
