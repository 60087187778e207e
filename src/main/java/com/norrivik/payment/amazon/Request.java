package com.norrivik.payment.amazon;

import com.norrivik.payment.interfaces.IRequest;

/**
 * An amazon request: its name and SKU and, once a purchase of it is under way, that purchase's
 * request id.
 */
public class Request implements IRequest {
	private final String name;
	private final String sku;
	private String id;
	private float multiplier = 1;

	public Request(String name, String sku) {
		this.name = name;
		this.sku = sku;
	}

	@Override
	public String getName() {
		return name;
	}
	@Override
	public String getSku() {
		return sku;
	}
	public String getId() {
		return id;
	}
	public Request setId(String id) {
		this.id = id;
		return this;
	}
	@Override
	public float getMultiplier() {
		return multiplier;
	}
	@Override
	public IRequest setMultiplier(float multiplier) {
		this.multiplier = multiplier;
		return this;
	}
	@Override
	public String getPaymentSystemName() {
		return "amazon";
	}

	@Override
	public String toString() {
		return "Request(" + name + ", " + sku + ", " + id + ")";
	}
}
