// Stand-in for the SponsorPay offers SDK (com.sponsorpay.sdk.android.publisher.currency): the answer of a coins request.
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener
{
	void onSPCurrencyServerError(CurrencyServerAbstractResponse response);

	void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);
}
