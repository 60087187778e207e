// Stand-in for the SponsorPay offers SDK (com.sponsorpay.sdk.android.publisher.currency): keeps the latest transaction
// id of each credentials token in the app's preferences.
package com.sponsorpay.sdk.android.publisher.currency;

import android.content.Context;
import android.content.SharedPreferences;

public class VirtualCurrencyConnector
{
	private static final String PREFS = "SponsorPayPublisherState";

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Null until a request of that token got an answer. */
	public static String fetchLatestTransactionId(Context context, String credentialsToken)
	{
		return prefs(context).getString("LATEST_TRANSACTION_ID_" + credentialsToken, null);
	}

	public static void saveLatestTransactionId(Context context, String credentialsToken, String transactionId)
	{
		prefs(context).edit().putString("LATEST_TRANSACTION_ID_" + credentialsToken, transactionId).commit();
	}
}
