package com.norrivik.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norrivik.engine.Log;
import com.norrivik.expansions.ActivityState;
import com.norrivik.expansions.IExpansion;
import com.norrivik.payment.amazon.PaymentSystem;
import com.norrivik.payment.interfaces.IListener;
import com.norrivik.payment.interfaces.IPaymentSystem;
import com.norrivik.payment.interfaces.IRequest;
import com.norrivik.payment.listeners.NativeListener;
import com.norrivik.payment.tapjoy.TapjoySystem;

/**
 * Sets PaymentManager up when the activity is created: the amazon and tapjoy payment systems,
 * both answering a new NativeListener. On resume the Tapjoy balance is looked at again, for
 * points earned in the offers.
 */
public class PaymentExpansion implements IExpansion {
	private static final String TAG = "payment";

	private TapjoySystem mTapjoy;

	@Override
	public void onActivityStateChange(ActivityState state, Activity activity, Handler handler) {
		switch (state) {
			case CREATE:
				Context context = activity.getApplicationContext();
				IListener listener = new NativeListener();
				PaymentSystem amazon = new PaymentSystem(context);
				amazon.setDefaultListener(listener);
				mTapjoy = new TapjoySystem(context);
				mTapjoy.setDefaultListener(listener);
				PaymentManager.getInstance().setup(context, amazon, mTapjoy);
				break;
			case RESUME:
				if (mTapjoy != null)
					mTapjoy.checkPoints();
				break;
			default:
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Hands a saved purchase the engine has not confirmed to the listener of its request's
	 * payment system again: onPurchase with the request's SKU, or its name when it has none.
	 */
	public void resendTransaction(String paymentId, int quantity, long internalId) {
		PaymentManager pm = PaymentManager.getInstance();
		IRequest request = pm.getRequest(paymentId);
		IPaymentSystem system = request == null ? null : pm.getPaymentSystem(request.getPaymentSystemName());
		if (system == null) {
			Log.e(TAG, "resendTransaction: no request " + paymentId);
			return;
		}
		PaymentResponse response = new PaymentResponse();
		response.setListener(system.getDefaultListener());
		response.setName(request.getName());
		response.setSku(request.getSku());
		response.setCount(quantity);
		response.setInternalId(internalId);
		response.setStatus(PaymentResponse.Status.PURCHASE);
		pm.postResponse(response);
	}
}
