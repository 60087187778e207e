// Stand-in for the SponsorPay offers SDK (com.sponsorpay.sdk.android.publisher): the offer wall intent and the virtual
// currency requests. Coins come from the test hook earnCoins(); each request reports the coins earned since the last
// one, on the main looper. No network.
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.credentials.SPCredentials;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.sdk.android.publisher.currency.VirtualCurrencyConnector;

import java.util.Map;
import java.util.UUID;

public final class SponsorPayPublisher
{
	private static final String TAG = "SponsorPay";
	private static double sEarnedCoins;

	/** Test hook: coins earned on the offer wall, reported by the next requestNewCoins. */
	public static synchronized void earnCoins(double coins)
	{
		sEarnedCoins += coins;
		Log.i(TAG, "earnCoins " + coins + ", pending " + sEarnedCoins);
	}

	/** An intent for the offer wall activity of the app's package; throws IllegalStateException before start(). */
	public static Intent getIntentForOfferWallActivity(Context context, boolean shouldStayOpen, String currencyName, Map<String, String> customParams)
	{
		String token = SponsorPay.getCurrentCredentials().getCredentialsToken();
		Log.i(TAG, "offer wall intent: currency " + currencyName + ", stay open " + shouldStayOpen + ", params " + customParams);
		Intent intent = new Intent().setClassName(context, "com.sponsorpay.sdk.android.publisher.OfferWallActivity");
		intent.putExtra("EXTRA_CREDENTIALS_TOKEN_KEY", token);
		intent.putExtra("EXTRA_SHOULD_STAY_OPEN_KEY", shouldStayOpen);
		intent.putExtra("EXTRA_CURRENCY_NAME_KEY", currencyName);
		return intent;
	}

	public static void requestNewCoins(final Context context, final SPCurrencyServerListener listener, String currencyName)
	{
		SPCredentials credentials;
		try
		{
			credentials = SponsorPay.getCurrentCredentials();
		}
		catch (IllegalStateException e)
		{
			credentials = null;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		if (credentials == null)
		{
			Log.i(TAG, "requestNewCoins " + currencyName + ": not started");
			handler.post(new Runnable()
			{
				public void run()
				{
					listener.onSPCurrencyServerError(new CurrencyServerAbstractResponse("SDK_ERROR", "NOT_STARTED", "SponsorPay.start() was not called") {});
				}
			});
			return;
		}
		final double delta;
		synchronized (SponsorPayPublisher.class)
		{
			delta = sEarnedCoins;
			sEarnedCoins = 0;
		}
		final String token = credentials.getCredentialsToken();
		final String transactionId = UUID.randomUUID().toString();
		Log.i(TAG, "requestNewCoins " + currencyName + ": delta " + delta + ", latest transaction " + transactionId);
		handler.post(new Runnable()
		{
			public void run()
			{
				VirtualCurrencyConnector.saveLatestTransactionId(context, token, transactionId);
				listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(delta, transactionId));
			}
		});
	}
}
