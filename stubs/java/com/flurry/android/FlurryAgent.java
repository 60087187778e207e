// Stand-in for the Flurry analytics SDK (com.flurry.android): keeps the session state and the open timed events and
// logs each call; sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class FlurryAgent
{
	private static final String TAG = "Flurry";
	private static String sApiKey;
	private static int sSessionContexts;
	private static final Set<String> sTimedEvents = new LinkedHashSet<String>();

	public static synchronized void onStartSession(Context context, String apiKey)
	{
		sApiKey = apiKey;
		sSessionContexts++;
		Log.i(TAG, "onStartSession " + apiKey + " from " + context.getClass().getSimpleName() + ", open contexts " + sSessionContexts);
	}

	public static synchronized void onEndSession(Context context)
	{
		if (sSessionContexts > 0)
			sSessionContexts--;
		// The session and its open timed events end here as soon as the last context ends, whereas
		// the Flurry SDK waits out its continue-session interval, so a quick restart resumes the
		// session.
		if (sSessionContexts == 0)
			sTimedEvents.clear();
		Log.i(TAG, "onEndSession from " + context.getClass().getSimpleName() + ", open contexts " + sSessionContexts
				+ (sSessionContexts == 0 ? ", session of " + sApiKey + " ended" : ""));
	}

	public static void logEvent(String event, boolean timed)
	{
		logEvent(event, null, timed);
	}

	public static synchronized void logEvent(String event, Map<String, String> params, boolean timed)
	{
		if (timed)
			sTimedEvents.add(event);
		Log.i(TAG, "logEvent " + event + (params == null ? "" : " " + params) + (timed ? " timed" : "")
				+ (sSessionContexts == 0 ? " (no session)" : "") + ", open timed events " + sTimedEvents);
	}

	public static synchronized void endTimedEvent(String event)
	{
		boolean open = sTimedEvents.remove(event);
		Log.i(TAG, "endTimedEvent " + event + (open ? "" : " (not open)") + ", open timed events " + sTimedEvents);
	}

	public static void onError(String errorId, String message, String errorClass)
	{
		Log.i(TAG, "onError " + errorId + ": " + message + " in " + errorClass);
	}
}
