// Stand-in for the MobileAppTracker attribution SDK (com.mobileapptracker): keeps what it is told and counts the measured
// sessions; logs each call, sends nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker
{
	private static final String TAG = "MobileAppTracker";
	private static MobileAppTracker sInstance;
	private final String mAdvertiserId;
	private String mReferralSource;
	private boolean mExistingUser;
	private String mGoogleAdvertisingId;
	private int mSessions;

	private MobileAppTracker(String advertiserId)
	{
		mAdvertiserId = advertiserId;
	}

	public static synchronized void init(Context context, String advertiserId, String key)
	{
		sInstance = new MobileAppTracker(advertiserId);
		Log.i(TAG, "init " + context.getPackageName() + ": advertiser " + advertiserId + ", key " + key);
	}

	public static synchronized MobileAppTracker getInstance()
	{
		return sInstance;
	}

	public synchronized void setReferralSources(Activity activity)
	{
		mReferralSource = activity.getCallingPackage();
		Log.i(TAG, "setReferralSources " + activity.getClass().getSimpleName() + ": calling package " + mReferralSource);
	}

	public synchronized void setExistingUser(boolean existing)
	{
		mExistingUser = existing;
		Log.i(TAG, "setExistingUser " + existing);
	}

	public synchronized void setGoogleAdvertisingId(String id, boolean limitAdTracking)
	{
		mGoogleAdvertisingId = id;
		Log.i(TAG, "setGoogleAdvertisingId " + id + ", limit ad tracking " + limitAdTracking);
	}

	public synchronized void measureSession()
	{
		mSessions++;
		Log.i(TAG, "measureSession #" + mSessions + ": advertiser " + mAdvertiserId + ", existing user " + mExistingUser
				+ ", advertising id " + mGoogleAdvertisingId + ", referral " + mReferralSource);
	}
}
