// Stand-in for the Tapjoy offers SDK (com.tapjoy): a points balance of one currency kept in memory (static), no network. Every notifier is
// called at once, on the caller's thread.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	private static final String TAG = "Tapjoy";
	private static final String CURRENCY = "points";
	private static TapjoyConnect sInstance;
	private static int sPoints;
	private TapjoyEarnedPointsNotifier mEarnedNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i(TAG, "requestTapjoyConnect " + appId);
		sInstance = new TapjoyConnect();
	}

	/** Null before requestTapjoyConnect. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	/** Test hook: the user earns points; the connected instance's earned notifier is told. */
	public static void awardTapPoints(int amount) {
		sPoints += amount;
		Log.i(TAG, "awardTapPoints " + amount + ", balance " + sPoints);
		if (sInstance != null && sInstance.mEarnedNotifier != null)
			sInstance.mEarnedNotifier.earnedTapPoints(amount);
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		mEarnedNotifier = notifier;
	}

	public void showOffers() {
		Log.i(TAG, "showOffers, balance " + sPoints);
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		Log.i(TAG, "getTapPoints: " + sPoints);
		notifier.getUpdatePoints(CURRENCY, sPoints);
	}

	/** Spends from the balance and answers the balance left; more than the balance fails. */
	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		Log.i(TAG, "spendTapPoints " + amount + " of " + sPoints);
		if (amount > sPoints) {
			notifier.getSpendPointsResponseFailed("balance " + sPoints + " is less than " + amount);
			return;
		}
		sPoints -= amount;
		notifier.getSpendPointsResponse(CURRENCY, sPoints);
	}
}
