package com.norrivik.engine;

/**
 * Logs a caught exception with its stack, under the caller's tag.
 */
public final class Error
{
	public static void processException(String tag, Throwable e)
	{
		Log.e("engine", tag + ": " + e, e);
	}

	public static void processException(Throwable e)
	{
		processException("exception", e);
	}
}
