// Stand-in for the Facebook SDK 3 (com.facebook): the states of a sign-in session.
package com.facebook;

public enum SessionState
{
	CREATED, OPENED, OPENED_TOKEN_UPDATED;

	public boolean isOpened()
	{
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
