// Stand-in for the InMobi SDK core (com.inmobi.commons): keeps the app id and log level and logs the calls; no network.
package com.inmobi.commons;

import android.app.Activity;
import android.util.Log;

public final class InMobi
{
	public enum LOG_LEVEL
	{
		DEBUG
	}

	private static final String TAG = "InMobi";
	private static LOG_LEVEL sLogLevel;
	private static String sAppId;

	public static void setLogLevel(LOG_LEVEL level)
	{
		sLogLevel = level;
		Log.i(TAG, "setLogLevel " + level);
	}

	public static void initialize(Activity activity, String appId)
	{
		sAppId = appId;
		Log.i(TAG, "initialize " + sAppId + " from " + activity.getClass().getSimpleName() + ", log level " + sLogLevel);
	}
}
