// Stand-in for the games sign-in helper (com.google.GameHelper): signed out until beginUserInitiatedSignIn(); once the
// user signed in, the client connects again on each onStart and disconnects on onStop.
package com.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper
{
	public static final int CLIENT_GAMES = 1;
	private static final String TAG = "GameHelper";

	private final GoogleApiClient apiClient = new GoogleApiClient();
	private boolean userSignedIn;

	public GameHelper(Activity activity, int clients)
	{
		Log.i(TAG, "GameHelper clients " + clients);
	}

	public void onStart(Activity activity)
	{
		Log.i(TAG, "onStart, signed in by the user: " + userSignedIn);
		if (userSignedIn)
			apiClient.connect();
	}

	public void onStop()
	{
		Log.i(TAG, "onStop");
		apiClient.disconnect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Sign-in completes at once, so no result is ever pending.
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public boolean isSignedIn()
	{
		return apiClient.isConnected();
	}

	public boolean isConnecting()
	{
		// Connecting completes at once.
		return false;
	}

	public void beginUserInitiatedSignIn()
	{
		Log.i(TAG, "beginUserInitiatedSignIn");
		userSignedIn = true;
		apiClient.connect();
	}

	public GoogleApiClient getApiClient()
	{
		return apiClient;
	}
}
