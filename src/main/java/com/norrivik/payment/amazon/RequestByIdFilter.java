/*
 * Matches active amazon requests by a purchase request id set through setId.
 */
package com.norrivik.payment.amazon;

import com.norrivik.payment.interfaces.IRequest;
import com.norrivik.payment.interfaces.IRequestFilter;

/**
 * Accepts the amazon request of one purchase request id.
 */
public class RequestByIdFilter implements IRequestFilter {
	private String id;

	public RequestByIdFilter setId(String id) {
		this.id = id;
		return this;
	}

	@Override
	public boolean filter(IRequest request) {
		// A null id or a request of another type matches nothing.
		return request instanceof Request && id != null && id.equals(((Request) request).getId());
	}
}
