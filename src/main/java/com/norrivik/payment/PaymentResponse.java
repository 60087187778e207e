/*
 * Carries one payment outcome to PaymentManager.postResponse. That method drops a response that
 * has no listener. Otherwise it reads the SKU or name, the count and the internal id for a
 * purchase, or the name, error code and message for an error.
 */
package com.norrivik.payment;

import com.norrivik.payment.interfaces.IListener;

/**
 * The outcome of a request, which PaymentManager.postResponse hands to its listener.
 */
public class PaymentResponse {
	public enum Status {
		PURCHASE, ERROR
	}

	private IListener listener;
	private String name;
	private String sku;
	/**
	 * A response that never calls setCount reports one item.
	 */
	private int count = 1;
	private long internalId;
	/**
	 * Must be set before postResponse, which switches on it.
	 */
	private Status status;
	private int errorCode;
	private String errorMessage = "";

	public IListener getListener() {
		return listener;
	}
	public void setListener(IListener listener) {
		this.listener = listener;
	}
	/**
	 * The request name.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	/**
	 * How many items were bought, 1 unless set.
	 */
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * The id of the saved PaymentTransaction.
	 */
	public long getInternalId() {
		return internalId;
	}
	public void setInternalId(long internalId) {
		this.internalId = internalId;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * "" unless set.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		// A null name, sku or status prints as null; count, internalId and errorCode fill the
		// three %d slots.
		return String.format("Response(%s, %s, %s, %d, %d, %d, %s)", status, name, sku, count, internalId, errorCode, errorMessage);
	}
}
