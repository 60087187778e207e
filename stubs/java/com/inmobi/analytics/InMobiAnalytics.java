// Stand-in for InMobi analytics (com.inmobi.analytics): keeps the manual session and the open sections and logs each
// call; sends nothing.
package com.inmobi.analytics;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class InMobiAnalytics
{
	private static final String TAG = "InMobi";
	private static boolean sSession;
	private static final Set<String> sSections = new LinkedHashSet<String>();

	public static void tagEvent(String event)
	{
		tagEvent(event, null);
	}

	public static synchronized void tagEvent(String event, Map<String, String> params)
	{
		Log.i(TAG, "tagEvent " + event + (params == null ? "" : " " + params) + (sSession ? "" : " (no session)"));
	}

	public static void beginSection(String section)
	{
		beginSection(section, null);
	}

	public static synchronized void beginSection(String section, Map<String, String> params)
	{
		sSections.add(section);
		Log.i(TAG, "beginSection " + section + (params == null ? "" : " " + params) + ", open sections " + sSections);
	}

	public static void endSection(String section)
	{
		endSection(section, null);
	}

	public static synchronized void endSection(String section, Map<String, String> params)
	{
		boolean open = sSections.remove(section);
		Log.i(TAG, "endSection " + section + (params == null ? "" : " " + params) + (open ? "" : " (not open)") + ", open sections " + sSections);
	}

	public static synchronized void startSessionManually()
	{
		Log.i(TAG, "startSessionManually" + (sSession ? " (already open)" : ""));
		sSession = true;
	}

	public static synchronized void endSessionManually()
	{
		Log.i(TAG, "endSessionManually" + (sSession ? "" : " (none open)") + ", dropping open sections " + sSections);
		sSession = false;
		sSections.clear();
	}
}
