// Stand-in for Google Play services' cloud messaging (com.google.android.gms.gcm): register answers at once with a
// token made from the app's package and the sender id; no network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class GoogleCloudMessaging
{
	private static GoogleCloudMessaging instance;
	private final Context context;

	private GoogleCloudMessaging(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		if (instance == null)
			instance = new GoogleCloudMessaging(context);
		return instance;
	}

	public String register(String senderId) throws IOException
	{
		String token = context.getPackageName() + ":" + senderId;
		Log.i("PlayServices", "register " + senderId + " -> " + token);
		return token;
	}
}
