package com.norrivik.payment;

import com.norrivik.engine.Log;

import java.util.List;

/**
 * A purchase as stored by DatabaseHelper. internalId is 0 until the transaction is saved.
 */
public class PaymentTransaction {
	public long internalId;
	public String paymentId;
	public String paymentSystem;
	public int quantity;
	public long time;
	/**
	 * -1 until the engine has processed the purchase.
	 */
	public long processingTime = -1;
	public String customData;

	@Override
	public String toString() {
		return String.format("PaymentTransaction(%d, %s, %s, %d, %d, %d, %s)", internalId, paymentId, paymentSystem, quantity, time, processingTime, customData);
	}

	public static void dump(List<PaymentTransaction> transactions) {
		for (PaymentTransaction t : transactions)
			Log.d("payment", t.toString());
	}
}
