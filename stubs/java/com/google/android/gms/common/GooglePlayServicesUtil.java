// Stand-in for Google Play services (com.google.android.gms.common): the services are always available.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public final class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context context)
	{
		Log.i("PlayServices", "isGooglePlayServicesAvailable -> SUCCESS");
		return ConnectionResult.SUCCESS;
	}
}
