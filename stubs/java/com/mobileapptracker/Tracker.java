// Stand-in for the MobileAppTracker install receiver (com.mobileapptracker): logs the referrer it gets.
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tracker extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("MobileAppTracker", "Tracker " + intent.getAction() + " referrer " + intent.getStringExtra("referrer"));
	}
}
