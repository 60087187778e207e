// Stand-in for the Chartboost ads SDK (com.chartboost.sdk): one cache flag per location (null = the default location);
// an interstitial shown from the cache stays "on screen" until the back key closes it. No network, nothing drawn.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Chartboost
{
	private static final String TAG = "Chartboost";
	private static Chartboost sShared;
	private final Set<String> mCached = new HashSet<String>();
	private Activity mActivity;
	private String mAppId;
	private String mShowing;
	private boolean mIsShowing;

	public static synchronized Chartboost sharedChartboost()
	{
		if (sShared == null)
			sShared = new Chartboost();
		return sShared;
	}

	/** The delegate is kept by nothing: this stand-in reports through its return values only. */
	public void onCreate(Activity activity, String appId, String signature, Object delegate)
	{
		mActivity = activity;
		mAppId = appId;
		Log.i(TAG, "onCreate " + appId + " (signature " + signature + ") for " + activity.getClass().getSimpleName());
	}

	public void startSession()
	{
		Log.i(TAG, "startSession " + mAppId);
	}

	public void cacheInterstitial()
	{
		cacheInterstitial(null);
	}

	public void cacheInterstitial(String location)
	{
		mCached.add(location);
		Log.i(TAG, "cacheInterstitial " + name(location) + ", cached " + mCached);
	}

	public boolean hasCachedInterstitial()
	{
		return hasCachedInterstitial(null);
	}

	public boolean hasCachedInterstitial(String location)
	{
		return mCached.contains(location);
	}

	public void showInterstitial()
	{
		showInterstitial(null);
	}

	public void showInterstitial(String location)
	{
		boolean cached = mCached.remove(location);
		Log.i(TAG, "showInterstitial " + name(location) + (cached ? " shown" : " (nothing cached)"));
		if (cached)
		{
			mShowing = location;
			mIsShowing = true;
		}
	}

	public void onStart(Activity activity)
	{
		Log.i(TAG, "onStart " + activity.getClass().getSimpleName());
	}

	public void onStop(Activity activity)
	{
		Log.i(TAG, "onStop " + activity.getClass().getSimpleName());
	}

	public void onDestroy(Activity activity)
	{
		Log.i(TAG, "onDestroy " + activity.getClass().getSimpleName());
		if (activity == mActivity)
		{
			mActivity = null;
			mIsShowing = false;
		}
	}

	/** True when the back key closed an interstitial this stand-in showed. */
	public boolean onBackPressed()
	{
		boolean closed = mIsShowing;
		mIsShowing = false;
		Log.i(TAG, "onBackPressed" + (closed ? ": closed interstitial " + name(mShowing) : ""));
		return closed;
	}

	private static String name(String location)
	{
		return location == null ? "<default>" : location;
	}
}
