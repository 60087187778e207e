// Stand-in for the Poonkle push SDK's message receiver (com.tortabex.poonkle.android.sdk.push): hands each received
// intent to the subclass.
package com.tortabex.poonkle.android.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class BasePushMessageReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("Poonkle", "push message " + intent.getAction());
		onMessageReceive(intent);
	}

	protected abstract void onMessageReceive(Intent intent);
}
