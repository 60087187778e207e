package com.norrivik.payment;

import android.content.Context;

import com.norrivik.engine.Error;
import com.norrivik.engine.Log;
import com.norrivik.engine.R;
import com.norrivik.payment.interfaces.IListener;
import com.norrivik.payment.interfaces.IPaymentSystem;
import com.norrivik.payment.interfaces.IRequest;
import com.norrivik.payment.interfaces.IRequestFilter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The payment systems, the requests of R.raw.payment and the purchases under way (active
 * requests). PaymentExpansion sets it up when the activity is created.
 */
public class PaymentManager {
	private static final String TAG = "payment";

	private static PaymentManager sInstance;

	private final Map<String, IPaymentSystem> mSystems = new HashMap<String, IPaymentSystem>();
	private final List<IRequest> mRequests = new ArrayList<IRequest>();
	private final List<IRequest> mActiveRequests = new ArrayList<IRequest>();

	public static synchronized PaymentManager getInstance() {
		if (sInstance == null)
			sInstance = new PaymentManager();
		return sInstance;
	}

	/**
	 * Starts the purchase of the request of that name in its payment system. The engine calls it
	 * through JNI. False when there is no such request.
	 */
	public static boolean purchase(String requestName) {
		PaymentManager pm = getInstance();
		IRequest request = pm.getRequest(requestName);
		IPaymentSystem system = request == null ? null : pm.getPaymentSystem(request.getPaymentSystemName());
		if (system == null) {
			Log.e(TAG, "purchase: no request " + requestName);
			return false;
		}
		Log.d(TAG, "purchase " + requestName + " in " + system.getName());
		system.purchase(request);
		return true;
	}

	/**
	 * Takes these payment systems in place of any earlier ones and loads the requests of
	 * R.raw.payment, a JSON array of {"name", "system", and "sku" or "currency" + "multiplier"};
	 * entries of other systems are left out. Active requests are kept.
	 */
	public synchronized void setup(Context context, IPaymentSystem... systems) {
		mSystems.clear();
		mRequests.clear();
		for (IPaymentSystem system : systems)
			mSystems.put(system.getName(), system);
		try {
			InputStream in = context.getResources().openRawResource(R.raw.payment);
			try {
				JSONArray entries = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				for (int i = 0; i < entries.length(); i++) {
					JSONObject entry = entries.getJSONObject(i);
					IPaymentSystem system = mSystems.get(entry.getString("system"));
					if (system != null)
						mRequests.add(system.createRequest(entry));
				}
			}
			finally {
				in.close();
			}
			Log.d(TAG, "requests: " + mRequests.size());
		}
		catch (Exception e) {
			Error.processException(TAG, e);
		}
	}

	public synchronized IPaymentSystem getPaymentSystem(String name) {
		return mSystems.get(name);
	}

	public synchronized IRequest getRequest(String name) {
		for (IRequest request : mRequests)
			if (request.getName().equals(name))
				return request;
		return null;
	}

	/**
	 * The name of the request of that system with that SKU, or null.
	 */
	public synchronized String getRequestNameBySku(String system, String sku) {
		for (IRequest request : mRequests)
			if (request.getPaymentSystemName().equals(system) && sku != null && sku.equals(request.getSku()))
				return request.getName();
		return null;
	}

	public synchronized void addActiveRequest(IRequest request) {
		mActiveRequests.add(request);
	}

	/**
	 * The first active request the filter accepts, or null.
	 */
	public synchronized IRequest getActiveRequest(IRequestFilter filter) {
		for (IRequest request : mActiveRequests)
			if (filter.filter(request))
				return request;
		return null;
	}

	public synchronized void removeActiveRequest(IRequest request) {
		mActiveRequests.remove(request);
	}

	/**
	 * Hands the response to its listener: a purchase goes to onPurchase with the SKU (the request
	 * name when there is none), the count and the transaction id; an error to onError.
	 */
	public void postResponse(PaymentResponse response) {
		Log.d(TAG, "postResponse " + response);
		IListener listener = response.getListener();
		if (listener == null)
			return;
		switch (response.getStatus()) {
			case PURCHASE:
				listener.onPurchase(response.getSku() != null ? response.getSku() : response.getName(), response.getCount(), response.getInternalId());
				break;
			case ERROR:
				listener.onError(response.getName(), response.getErrorCode(), response.getErrorMessage());
				break;
		}
	}

	/**
	 * The engine has confirmed the purchase; EngineActivity has already stamped and saved it,
	 * so nothing is left to do but note it.
	 */
	public void purchaseProcessed(PaymentTransaction pt) {
		Log.d(TAG, "purchaseProcessed " + pt);
	}
}
