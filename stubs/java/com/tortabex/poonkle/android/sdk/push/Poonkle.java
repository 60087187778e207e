// Stand-in for the Poonkle push SDK (com.tortabex.poonkle.android.sdk.push): initialize registers the device through
// the RegistrationService kept in src/main; events are only logged.
package com.tortabex.poonkle.android.sdk.push;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Poonkle
{
	private static final String TAG = "Poonkle";

	public static void initialize(Context context, String applicationId, String applicationVersion, String senderId)
	{
		Log.i(TAG, "initialize app " + applicationId + ", version " + applicationVersion + ", sender " + senderId);
		boolean started = new RegistrationService(context, applicationId, applicationVersion, senderId).registerDevice();
		Log.i(TAG, "registerDevice started: " + started);
	}

	public static void fireEvent(String event)
	{
		Log.i(TAG, "fireEvent " + event);
	}

	public static void fireEvent(String event, Map<String, String> params)
	{
		Log.i(TAG, "fireEvent " + event + " " + params);
	}
}
