// Stand-in for the InMobi install tracker receiver (com.inmobi.commons.analytics.androidsdk): logs the referrer it gets.
package com.inmobi.commons.analytics.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IMAdTrackerReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("InMobi", "IMAdTrackerReceiver " + intent.getAction() + " referrer " + intent.getStringExtra("referrer"));
	}
}
