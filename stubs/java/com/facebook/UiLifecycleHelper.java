// Stand-in for the Facebook SDK 3 (com.facebook): ties the active session to an activity's lifecycle. The callback
// follows the active session while the activity is resumed; the session is saved with the instance state and
// restored from it on creation when no session is active.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UiLifecycleHelper
{
	private static final String TAG = "Facebook";
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		if (Session.getActiveSession() == null && savedInstanceState != null)
			Session.setActiveSession(Session.restoreSession(activity, null, callback, savedInstanceState));
		Log.i(TAG, "onCreate, active session " + Session.getActiveSession());
	}

	public void onResume()
	{
		Session session = Session.getActiveSession();
		Log.i(TAG, "onResume, active session " + session);
		if (session != null)
			session.addCallback(callback);
	}

	public void onPause()
	{
		Session session = Session.getActiveSession();
		Log.i(TAG, "onPause");
		if (session != null)
			session.removeCallback(callback);
	}

	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
	}

	public void onSaveInstanceState(Bundle outState)
	{
		Log.i(TAG, "onSaveInstanceState " + Session.getActiveSession());
		Session.saveSession(Session.getActiveSession(), outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Logins and permission requests are granted at once, so no result is ever pending.
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
