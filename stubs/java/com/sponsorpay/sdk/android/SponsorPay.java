// Stand-in for the SponsorPay offers SDK (com.sponsorpay.sdk.android): start() makes and keeps the current credentials;
// no network.
package com.sponsorpay.sdk.android;

import android.content.Context;
import android.util.Log;

import com.sponsorpay.sdk.android.credentials.SPCredentials;

public final class SponsorPay
{
	private static SPCredentials sCurrent;

	public static synchronized String start(String appId, String userId, String securityToken, Context context)
	{
		sCurrent = new SPCredentials(appId, userId, securityToken);
		Log.i("SponsorPay", "start " + appId + " user " + userId + " for " + context.getPackageName() + ": token " + sCurrent.getCredentialsToken());
		return sCurrent.getCredentialsToken();
	}

	/** Throws IllegalStateException before start(). */
	public static synchronized SPCredentials getCurrentCredentials()
	{
		if (sCurrent == null)
			throw new IllegalStateException("SponsorPay.start() was not called");
		return sCurrent;
	}
}
