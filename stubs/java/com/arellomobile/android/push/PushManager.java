// Stand-in for the Pushwoosh push SDK (com.arellomobile.android.push): keeps the app and sender ids and logs the
// startup; registers nothing remote.
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

public class PushManager
{
	private static final String TAG = "Pushwoosh";
	private final String appId;
	private final String senderId;

	public PushManager(Context context, String appId, String senderId)
	{
		this.appId = appId;
		this.senderId = senderId;
		Log.i(TAG, "PushManager app " + appId + ", sender " + senderId);
	}

	public void onStartup(Context context)
	{
		Log.i(TAG, "onStartup " + context.getPackageName() + ": app " + appId + ", sender " + senderId + " (no remote registration)");
	}
}
