// Stand-in for Google Play services' advertising id (com.google.android.gms.ads.identifier): one random id per
// process, tracking not limited; no network.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public final class AdvertisingIdClient
{
	public static final class Info
	{
		private final String id;
		private final boolean limitAdTracking;

		Info(String id, boolean limitAdTracking)
		{
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId()
		{
			return id;
		}

		public boolean isLimitAdTrackingEnabled()
		{
			return limitAdTracking;
		}
	}

	private static final String ID = UUID.randomUUID().toString();

	/**
	 * Answers on any thread, whereas Google Play services throws IllegalStateException when this
	 * is called on the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
	{
		Log.i("PlayServices", "getAdvertisingIdInfo -> " + ID);
		return new Info(ID, false);
	}
}
