package com.mopub.custom;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;
import com.norrivik.engine.Error;
import com.norrivik.engine.Log;
import com.norrivik.engine.R;

/**
 * The InMobi banner served through MoPub. The banner is made and loaded in onCreate, hidden; show()
 * puts it at the bottom of the window's decor view the first time (the activity replaces its
 * content view after onCreate, the decor view stays), and show/hide only toggle its visibility.
 */
public class InMobiMopubCustomEvent
{
	private Activity mActivity;
	private MoPubView mBanner;

	public void onCreate(Activity activity, MoPubView.BannerAdListener bannerListener)
	{
		try
		{
			String adUnitId = activity.getString(R.string.mopub_inmobi_banner_ad_unit_id);
			Log.d("engine", "InMobiMopubCustomEvent:onCreate " + adUnitId);
			if (adUnitId == null || adUnitId.isEmpty())
				return;
			mActivity = activity;
			mBanner = new MoPubView(activity);
			mBanner.setAdUnitId(adUnitId);
			mBanner.setBannerAdListener(bannerListener);
			mBanner.setVisibility(View.GONE);
			mBanner.loadAd();
		}
		catch (Exception e)
		{
			Error.processException("InMobiMopubCustomEvent.onCreate", e);
		}
	}

	/** UI thread only. */
	public void show()
	{
		if (mBanner == null)
			return;
		if (mBanner.getParent() == null)
		{
			float density = mActivity.getResources().getDisplayMetrics().density;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			((ViewGroup) mActivity.getWindow().getDecorView()).addView(mBanner, params);
		}
		mBanner.setVisibility(View.VISIBLE);
	}

	/** UI thread only. */
	public void hide()
	{
		if (mBanner != null)
			mBanner.setVisibility(View.GONE);
	}

	public void onDestroy()
	{
		if (mBanner != null)
			mBanner.destroy();
		mBanner = null;
		mActivity = null;
	}
}
