package com.norrivik.payment.interfaces;

/**
 * Something the engine can buy, by name, in one payment system (one entry of R.raw.payment).
 */
public interface IRequest {
	String getName();

	/**
	 * Null when the payment system has no SKUs.
	 */
	String getSku();

	float getMultiplier();

	IRequest setMultiplier(float multiplier);

	String getPaymentSystemName();
}
