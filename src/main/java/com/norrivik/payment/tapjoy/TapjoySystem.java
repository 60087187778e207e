package com.norrivik.payment.tapjoy;

import android.content.Context;

import com.norrivik.engine.DatabaseHelper;
import com.norrivik.engine.Log;
import com.norrivik.payment.PaymentManager;
import com.norrivik.payment.PaymentResponse;
import com.norrivik.payment.PaymentTransaction;
import com.norrivik.payment.interfaces.IListener;
import com.norrivik.payment.interfaces.IPaymentSystem;
import com.norrivik.payment.interfaces.IRequest;
import com.norrivik.payment.interfaces.IRequestFilter;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys with Tapjoy points: a request opens the offers and stays active; the points of its
 * currency, once there, are spent and become a purchase of points x multiplier items.
 */
public class TapjoySystem implements IPaymentSystem {
	private static final String TAG = "payment-tapjoy";

	private final Context mContext;
	private IListener mListener;

	public TapjoySystem(Context context) {
		mContext = context;
	}

	@Override
	public String getName() {
		return "tapjoy";
	}

	@Override
	public IRequest createRequest(JSONObject entry) throws JSONException {
		return new TapjoyRequest(this) {}.setName(entry.getString("name")).setCurrencyName(entry.getString("currency"))
				.setMultiplier((float) entry.getDouble("multiplier"));
	}

	/**
	 * Without a Tapjoy connection the request fails at once.
	 */
	@Override
	public void purchase(IRequest request) {
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		if (tapjoy == null) {
			postError((TapjoyRequest) request, "tapjoy is not connected");
			return;
		}
		PaymentManager.getInstance().addActiveRequest(request);
		tapjoy.showOffers();
		checkPoints();
	}

	/**
	 * When a Tapjoy request is active, reads the balance; the points of an active request's
	 * currency are spent and, once spent, saved as a transaction and handed to the listener as a
	 * purchase. Called after a purchase opens the offers, and on each resume.
	 */
	public void checkPoints() {
		final TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		if (tapjoy == null || getActiveRequest(null) == null)
			return;
		tapjoy.getTapPoints(new TapjoyNotifier() {
			@Override
			public void getUpdatePoints(String currencyName, final int pointTotal) {
				final TapjoyRequest request = getActiveRequest(currencyName);
				Log.d(TAG, "points " + pointTotal + " " + currencyName + " for " + (request == null ? null : request.getName()));
				if (request == null || pointTotal <= 0)
					return;
				tapjoy.spendTapPoints(pointTotal, new TapjoySpendPointsNotifier() {
					@Override
					public void getSpendPointsResponse(String currencyName, int left) {
						purchased(request, pointTotal);
					}

					@Override
					public void getSpendPointsResponseFailed(String error) {
						postError(request, error);
					}
				});
			}

			@Override
			public void getUpdatePointsFailed(String error) {
				Log.d(TAG, "getUpdatePointsFailed: " + error);
			}
		});
	}

	private void purchased(TapjoyRequest request, int points) {
		PaymentTransaction t = new PaymentTransaction();
		t.paymentId = request.getName();
		t.paymentSystem = getName();
		t.quantity = Math.round(points * request.getMultiplier());
		t.time = System.currentTimeMillis();
		t.customData = Integer.toString(points);
		long id = DatabaseHelper.getHelper(mContext).saveTransaction(t);
		PaymentResponse response = response(request, PaymentResponse.Status.PURCHASE);
		response.setCount(t.quantity);
		response.setInternalId(id);
		PaymentManager.getInstance().postResponse(response);
	}

	private void postError(TapjoyRequest request, String message) {
		PaymentResponse response = response(request, PaymentResponse.Status.ERROR);
		response.setErrorMessage(message);
		PaymentManager.getInstance().postResponse(response);
	}

	/**
	 * Also ends the request.
	 */
	private PaymentResponse response(TapjoyRequest request, PaymentResponse.Status status) {
		PaymentManager.getInstance().removeActiveRequest(request);
		PaymentResponse response = new PaymentResponse();
		response.setListener(mListener);
		response.setName(request.getName());
		response.setStatus(status);
		return response;
	}

	/**
	 * The first active Tapjoy request of that currency (of any, for null).
	 */
	private TapjoyRequest getActiveRequest(final String currencyName) {
		return (TapjoyRequest) PaymentManager.getInstance().getActiveRequest(new IRequestFilter() {
			@Override
			public boolean filter(IRequest request) {
				return request instanceof TapjoyRequest && (currencyName == null || currencyName.equals(((TapjoyRequest) request).getCurrencyName()));
			}
		});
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
