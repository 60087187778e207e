/*
 * Abstract base for Tapjoy payment requests that holds the owning TapjoySystem plus a name, a
 * currency name and a multiplier. Each of these is settable through a chained setter that returns
 * the same instance. It reports the payment system as "tapjoy" and has no SKU.
 */
package com.norrivik.payment.tapjoy;

import com.norrivik.payment.interfaces.IRequest;

public abstract class TapjoyRequest implements IRequest {
	private final TapjoySystem system;
	private String name;
	private String currencyName;
	private float multiplier;
	
	public TapjoyRequest(TapjoySystem system) {
		this.system = system;
	}
	
	public TapjoySystem getSystem() {
		return system;
	}

	@Override
	public String getName() {
		return name;
	}		
	public TapjoyRequest setName(String name) {
		this.name = name;
		return this;
	}
	public String getCurrencyName() {
		return currencyName;
	}		
	public TapjoyRequest setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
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
		return "tapjoy";
	}

	@Override
	public String getSku() {
		// No SKU is associated with these requests, so callers get null.
		return null;
	}
}
