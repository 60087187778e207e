/*
 * Forwards debug, verbose and error messages, with or without a throwable, unchanged to
 * android.util.Log.
 */
package com.norrivik.engine;

import com.norrivik.toydefense4free.BuildConfig;

/**
 * The engine's log: android.util.Log under the same names.
 */
public final class Log
{
	/**
	 * Copied from the build's DEBUG flag; the logging methods here log whatever its value.
	 */
	public static final boolean isDebug = BuildConfig.DEBUG;

	public static void d(String tag, String msg)
	{
		android.util.Log.d(tag, msg);
	}

	public static void v(String tag, String msg)
	{
		android.util.Log.v(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		android.util.Log.e(tag, msg, tr);
	}
}
