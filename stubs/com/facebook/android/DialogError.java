// Stand-in for the Facebook SDK (its sign-in and servers can't be had here).
package com.facebook.android;

public class DialogError extends Throwable
{
	public DialogError(String message)
	{
		super(message);
	}
}
