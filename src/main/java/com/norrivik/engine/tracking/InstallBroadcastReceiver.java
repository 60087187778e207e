/*
 * Handles install referrer broadcasts. It filters the "referrer" extra and logs it as an analytics
 * event, then forwards the same Intent to three SDK receivers. Each step sits in its own try
 * block, so a failure in parsing or in one SDK doesn't stop the others.
 */
package com.norrivik.engine.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver;
import com.norrivik.engine.EngineActivity;
import com.norrivik.engine.EngineApp;
import com.norrivik.engine.Error;
import com.norrivik.engine.Log;
import com.mobileapptracker.Tracker;
import com.sponsorpay.sdk.android.advertiser.InstallReferrerReceiver;

public class InstallBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try
		{
			String data = intent.getExtras().getString("referrer");
	        
			StringBuilder result = new StringBuilder();
			
			// Keeps only key=value parts with exactly one "=" and drops debugMode=1. For example,
			// "a=1&debugMode=1&utm_content=&b=x=y" becomes "a=1": "utm_content=" splits into one
			// element and "b=x=y" into three.
			String[] dataParts = data.split("&");
			for (final String parameter : dataParts)
			{
				final String[] parameterData = parameter.split("=");
				if (parameterData.length != 2)		// ignore debug utm_content=
					continue;
					
				if (parameterData[0].equals("debugMode") && parameterData[1].equals("1"))
					continue;

				// The separator goes before every kept part except the first, so the result never
				// starts or ends with "&".
				if (result.length() != 0)
					result.append("&");

				result.append(parameter);
			}

			Log.d("engine", "InstallBroadcastReceiver: " + intent.getAction());
			String res = result.toString();

			Log.d("engine", "InstallBroadcastReceiver: " + res);
			Log.d("engine", "InstallBroadcastReceiver: " + data);

			// log referrer
			EngineActivity.flurryLogEvent("referrer", false, "referrer", res, "version", EngineApp.getAppId() + ":" + EngineApp.getAppVersion());
			// Both analytics events carry the filtered referrer plus a version string in the form
			// appId:appVersion.
			EngineActivity.inmobiLogEvent("referrer", "referrer", res, "version", EngineApp.getAppId() + ":" + EngineApp.getAppVersion());
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
		
		try {
			InstallReferrerReceiver sponsorpay = new InstallReferrerReceiver();
	        sponsorpay.onReceive(context, intent);
		}
		catch (Exception e)
		{
			Error.processException(e);
		}

		try {
	        new Tracker().onReceive(context, intent);
		}
		catch (Exception e)
		{
			Error.processException(e);
		}

		try {
			IMAdTrackerReceiver imad = new IMAdTrackerReceiver();
			imad.onReceive(context, intent);
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
    }
}
