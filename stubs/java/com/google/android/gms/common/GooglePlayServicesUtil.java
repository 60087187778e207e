// Stand-in for Google Play services (com.google.android.gms.common): the services are available unless a test's own
// call (setResult) says otherwise.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public final class GooglePlayServicesUtil
{
	private static int sResult = ConnectionResult.SUCCESS;

	/** Test hook: the code isGooglePlayServicesAvailable answers from now on (SUCCESS until set). */
	public static void setResult(int result)
	{
		sResult = result;
	}

	public static int isGooglePlayServicesAvailable(Context context)
	{
		Log.i("PlayServices", "isGooglePlayServicesAvailable -> " + (sResult == ConnectionResult.SUCCESS ? "SUCCESS" : sResult));
		return sResult;
	}
}
