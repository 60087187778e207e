// Stand-in for the TelbeVio rewards SDK (com.telbevio.sdk): makes the bar and flyer card views and keeps a points
// total; no network.
package com.telbevio.sdk;

import android.app.Activity;
import android.util.Log;

import com.telbevio.sdk.ui.FlyerCard;
import com.telbevio.sdk.ui.UpdatedLayout;

public final class TelbeVio
{
	static final String TAG = "TelbeVio";
	private static int points;

	public static UpdatedLayout createBar(Activity activity, ZeeBarType type)
	{
		Log.i(TAG, "createBar " + type);
		return new UpdatedLayout(activity, type);
	}

	public static FlyerCard createFlyerCard(Activity activity, int viewId)
	{
		Log.i(TAG, "createFlyerCard in view " + viewId);
		return new FlyerCard(activity, viewId);
	}

	public static synchronized void sendPoints(int earned, int time)
	{
		points += earned;
		Log.i(TAG, "sendPoints " + earned + " at " + time + ", total " + points);
	}

	/** The points total sent so far. */
	public static synchronized int getPoints()
	{
		return points;
	}
}
