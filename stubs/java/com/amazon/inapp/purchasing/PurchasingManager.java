// Stand-in for the Amazon in-app purchasing SDK (com.amazon.inapp.purchasing): a billing service kept in memory (static), no network. Every answer goes to the registered observer
// through a post to the main looper, so the caller can first keep what it needs under the returned request id.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public final class PurchasingManager {
	private static final String TAG = "AmazonIAP";
	/** Receipts per purchase updates page. */
	private static final int PAGE_SIZE = 2;
	private static BasePurchasingObserver sObserver;
	private static boolean sPaid;
	private static String sUserId = "user-1";
	private static final Map<String, List<Receipt>> sReceipts = new HashMap<>();

	/** Test hook: whether purchases are paid (SUCCESSFUL) or not (FAILED); false at start. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** Test hook: the signed-in user ("user-1" at start; null fails the user id request). */
	public static void setUserId(String userId) {
		sUserId = userId;
	}

	/** Test hook: gives the current user an entitled item, which purchase updates then report. */
	public static Receipt addEntitledReceipt(String sku) {
		Receipt r = new Receipt(sku, Item.ItemType.ENTITLED, UUID.randomUUID().toString());
		receipts(sUserId).add(r);
		Log.i(TAG, "addEntitledReceipt " + sUserId + " " + r);
		return r;
	}

	public static void registerObserver(BasePurchasingObserver observer) {
		Log.i(TAG, "registerObserver " + observer);
		sObserver = observer;
		post(o -> o.onSdkAvailable(true));
	}

	public static String initiateGetUserIdRequest() {
		final String id = UUID.randomUUID().toString();
		final String user = sUserId;
		Log.i(TAG, "initiateGetUserIdRequest " + id + ": " + user);
		post(o -> o.onGetUserIdResponse(new GetUserIdResponse(id, user != null ? GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL
				: GetUserIdResponse.GetUserIdRequestStatus.FAILED, user)));
		return id;
	}

	/** FAILED unless paid; then INVALID_SKU for an empty sku, ALREADY_ENTITLED for an entitled sku the user holds, else SUCCESSFUL (a consumable). */
	public static String initiatePurchaseRequest(String sku) {
		final String id = UUID.randomUUID().toString();
		final String user = sUserId;
		PurchaseResponse.PurchaseRequestStatus status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		Receipt receipt = null;
		if (sPaid && (sku == null || sku.isEmpty()))
			status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		else if (sPaid) {
			for (Receipt r : receipts(user))
				if (r.getSku().equals(sku))
					receipt = r;
			status = receipt != null ? PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED : PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
			if (receipt == null)
				receipt = new Receipt(sku, Item.ItemType.CONSUMABLE, UUID.randomUUID().toString());
		}
		final PurchaseResponse response = new PurchaseResponse(id, user, status, receipt);
		Log.i(TAG, "initiatePurchaseRequest " + sku + ": " + response);
		post(o -> o.onPurchaseResponse(response));
		return id;
	}

	/** A page of the user's receipts from the offset, with the offset after it and whether more remain. */
	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		final String id = UUID.randomUUID().toString();
		List<Receipt> all = receipts(sUserId);
		int from = Math.min(offset.mIndex, all.size());
		int to = Math.min(from + PAGE_SIZE, all.size());
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(id, sUserId, PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				new LinkedHashSet<>(all.subList(from, to)), new Offset(to), to < all.size());
		Log.i(TAG, "initiatePurchaseUpdatesRequest " + offset + ": " + response);
		post(o -> o.onPurchaseUpdatesResponse(response));
		return id;
	}

	private static List<Receipt> receipts(String user) {
		List<Receipt> list = sReceipts.get(user);
		if (list == null)
			sReceipts.put(user, list = new ArrayList<>());
		return list;
	}

	/** Answers the observer registered when asked. */
	private static void post(final Consumer<BasePurchasingObserver> answer) {
		final BasePurchasingObserver observer = sObserver;
		if (observer == null)
			Log.w(TAG, "no observer registered");
		else
			new Handler(Looper.getMainLooper()).post(() -> answer.accept(observer));
	}
}
