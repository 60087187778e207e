// Stand-in for the SponsorPay offers SDK (com.sponsorpay.sdk.android.publisher.currency): a currency server answer;
// the error fields are null on success.
package com.sponsorpay.sdk.android.publisher.currency;

public abstract class CurrencyServerAbstractResponse
{
	private final String mErrorType;
	private final String mErrorCode;
	private final String mErrorMessage;

	protected CurrencyServerAbstractResponse(String errorType, String errorCode, String errorMessage)
	{
		mErrorType = errorType;
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public String getErrorType()
	{
		return mErrorType;
	}

	public String getErrorCode()
	{
		return mErrorCode;
	}

	public String getErrorMessage()
	{
		return mErrorMessage;
	}
}
