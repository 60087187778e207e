// Stand-in for the MoPub ads SDK (com.mopub.mobileads): a banner view that loads at once (a plain grey box) and reports
// to its listener on the main looper; no network.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout
{
	public interface BannerAdListener
	{
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private static final String TAG = "MoPub";
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mAdUnitId;
	private BannerAdListener mListener;
	private boolean mDestroyed;

	public MoPubView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener)
	{
		mListener = listener;
	}

	public void loadAd()
	{
		Log.i(TAG, "banner loadAd " + mAdUnitId + (mDestroyed ? " (destroyed)" : ""));
		if (mDestroyed)
			return;
		// Loads only once per call, whereas a MoPub banner also reloads itself on its auto-refresh
		// timer; onBannerClicked, onBannerExpanded and onBannerCollapsed are never called here.
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (mDestroyed)
					return;
				boolean failed = mAdUnitId == null || mAdUnitId.isEmpty();
				Log.i(TAG, "banner " + (failed ? "failed " + MoPubErrorCode.MISSING_AD_UNIT_ID : "loaded ") + mAdUnitId);
				if (!failed)
					setBackgroundColor(Color.DKGRAY);
				if (mListener == null)
					return;
				if (failed)
					mListener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
				else
					mListener.onBannerLoaded(MoPubView.this);
			}
		});
	}

	public void destroy()
	{
		Log.i(TAG, "banner destroy " + mAdUnitId);
		mDestroyed = true;
		mListener = null;
		if (getParent() instanceof ViewGroup)
			((ViewGroup) getParent()).removeView(this);
	}
}
