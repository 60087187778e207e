// Stand-in for the SponsorPay install receiver (com.sponsorpay.sdk.android.advertiser): logs the referrer it gets.
package com.sponsorpay.sdk.android.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("SponsorPay", "InstallReferrerReceiver " + intent.getAction() + " referrer " + intent.getStringExtra("referrer"));
	}
}
