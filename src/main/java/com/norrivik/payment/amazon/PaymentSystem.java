package com.norrivik.payment.amazon;

import android.content.Context;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.norrivik.engine.DatabaseHelper;
import com.norrivik.engine.Log;
import com.norrivik.payment.PaymentManager;
import com.norrivik.payment.PaymentTransaction;
import com.norrivik.payment.interfaces.IListener;
import com.norrivik.payment.interfaces.IPaymentSystem;
import com.norrivik.payment.interfaces.IRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchases through Amazon's in-app purchasing; PurchasingObserver receives the answers.
 */
public class PaymentSystem implements IPaymentSystem {
	private static final String TAG = "Amazon-IAP";

	private final Context mContext;
	private IListener mListener;

	/**
	 * Registers a PurchasingObserver of this system with PurchasingManager.
	 */
	public PaymentSystem(Context context) {
		mContext = context;
		PurchasingManager.registerObserver(new PurchasingObserver(context, this));
	}

	@Override
	public String getName() {
		return "amazon";
	}

	@Override
	public IRequest createRequest(JSONObject entry) throws JSONException {
		return new Request(entry.getString("name"), entry.getString("sku"));
	}

	/**
	 * Keeps the request active under the purchase's request id and saves its transaction
	 * (customData = that id, time 0 until PurchasingObserver stamps a success), both before the
	 * answer can arrive.
	 */
	@Override
	public void purchase(IRequest request) {
		String id = PurchasingManager.initiatePurchaseRequest(request.getSku());
		Log.d(TAG, "purchase " + request.getName() + ": " + id);
		PaymentManager.getInstance().addActiveRequest(new Request(request.getName(), request.getSku()).setId(id));
		PaymentTransaction t = new PaymentTransaction();
		t.paymentId = request.getName();
		t.paymentSystem = getName();
		t.quantity = 1;
		t.time = 0;
		t.customData = id;
		DatabaseHelper.getHelper(mContext).saveTransaction(t);
	}

	@Override
	public IListener getDefaultListener() {
		return mListener;
	}

	@Override
	public void setDefaultListener(IListener listener) {
		mListener = listener;
	}
}
