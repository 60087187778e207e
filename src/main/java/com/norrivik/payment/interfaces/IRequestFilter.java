package com.norrivik.payment.interfaces;

/**
 * Picks requests out of PaymentManager's active requests.
 */
public interface IRequestFilter {
	boolean filter(IRequest request);
}
