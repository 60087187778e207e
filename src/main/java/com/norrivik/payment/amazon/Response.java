package com.norrivik.payment.amazon;

import com.norrivik.payment.PaymentResponse;

/**
 * The outcome of an amazon request, as PurchasingObserver fills it in.
 */
public class Response extends PaymentResponse {
}
