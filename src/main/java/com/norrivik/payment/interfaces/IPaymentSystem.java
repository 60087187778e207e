package com.norrivik.payment.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A way to pay, named in R.raw.payment's "system" field.
 */
public interface IPaymentSystem {
	String getName();

	/**
	 * The request of one R.raw.payment entry that names this system.
	 */
	IRequest createRequest(JSONObject entry) throws JSONException;

	/**
	 * Starts a purchase; its outcome reaches the default listener through
	 * PaymentManager.postResponse.
	 */
	void purchase(IRequest request);

	IListener getDefaultListener();

	void setDefaultListener(IListener listener);
}
