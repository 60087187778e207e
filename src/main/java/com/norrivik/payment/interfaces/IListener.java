/*
 * Receives purchase outcomes; PaymentManager.postResponse calls onPurchase for purchases and
 * onError for errors.
 */
package com.norrivik.payment.interfaces;

/**
 * Told what became of the purchases.
 */
public interface IListener {
	/**
	 * sku is the request name when the request has no SKU.
	 */
	void onPurchase(String sku, int item_count, long transaction_id);

	void onError(String request_name, int error_code, String error_msg);

	void onCancel(String request_name);

	void onSent(String request_name);

	void onRefund(String transaction);

	void updateSkuDetails(String sku, String price, String title);
}
