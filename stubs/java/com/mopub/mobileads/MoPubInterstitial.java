// Stand-in for the MoPub ads SDK (com.mopub.mobileads): an interstitial that loads at once and reports to its listener
// on the main looper; no network, nothing drawn.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPubInterstitial
{
	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private static final String TAG = "MoPub";
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mAdUnitId;
	private InterstitialAdListener mListener;
	private boolean mReady;
	private boolean mDestroyed;

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
		mAdUnitId = adUnitId;
		Log.i(TAG, "MoPubInterstitial " + adUnitId + " for " + activity.getClass().getSimpleName());
	}

	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
		mListener = listener;
	}

	public void load()
	{
		Log.i(TAG, "interstitial load " + mAdUnitId + (mDestroyed ? " (destroyed)" : ""));
		if (mDestroyed)
			return;
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (mDestroyed)
					return;
				boolean failed = mAdUnitId == null || mAdUnitId.isEmpty();
				mReady = !failed;
				Log.i(TAG, "interstitial " + (failed ? "failed " + MoPubErrorCode.MISSING_AD_UNIT_ID : "loaded ") + mAdUnitId);
				if (mListener == null)
					return;
				if (failed)
					mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
				else
					mListener.onInterstitialLoaded(MoPubInterstitial.this);
			}
		});
	}

	public boolean isReady()
	{
		return mReady && !mDestroyed;
	}

	public boolean show()
	{
		boolean ready = isReady();
		Log.i(TAG, "interstitial show " + mAdUnitId + (ready ? "" : " (not ready)"));
		if (!ready)
			return false;
		mReady = false;
		// Only onInterstitialShown is posted, and nothing is displayed, so onInterstitialDismissed
		// never follows; MoPub calls onInterstitialDismissed when the user closes the ad.
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (!mDestroyed && mListener != null)
					mListener.onInterstitialShown(MoPubInterstitial.this);
			}
		});
		return true;
	}

	public void destroy()
	{
		Log.i(TAG, "interstitial destroy " + mAdUnitId);
		mDestroyed = true;
		mReady = false;
		mListener = null;
	}
}
