/*
 * Receives in-app purchasing SDK callbacks and keeps the local PaymentTransaction table in line
 * with them. onSdkAvailable asks for the user id. That response sets mUserId and starts a
 * purchase-updates request from the offset saved in that user's preferences file. Updates
 * responses add a transaction for each entitled SKU that has none yet, save the returned offset
 * and request the next page while more remain. Purchase responses find the pending PaymentManager
 * request and the stored transaction whose customData equals the request id, then save or delete
 * that transaction and post a Response.
 */
package com.norrivik.payment.amazon;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.norrivik.engine.DatabaseHelper;
import com.norrivik.engine.EngineActivity;
import com.norrivik.engine.Error;
import com.norrivik.engine.Log;
import com.norrivik.payment.PaymentManager;
import com.norrivik.payment.PaymentTransaction;

import java.util.List;

public class PurchasingObserver extends BasePurchasingObserver {

	private static final String TAG = "Amazon-IAP";

	/**
	 * Preferences key for the purchase-updates offset. It is stored in a file named after the user
	 * id, so each user resumes from their own position.
	 */
	private static final String OFFSET = "offset";

	private final Context mContext;
	private final PaymentSystem mPaymentSystem;
	/**
	 * Current user. It is null after a failed user-id request and is replaced when a purchase
	 * arrives for another user; it also names the preferences file that
	 * getSharedPreferencesForCurrentUser opens.
	 */
	private String mUserId;

	public PurchasingObserver(Context context, PaymentSystem paymentSystem) {
		super(context);
		mContext = context;
		mPaymentSystem = paymentSystem;
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		// Only the request id is logged here; the user id arrives later in onGetUserIdResponse.
		final String id = PurchasingManager.initiateGetUserIdRequest();
		Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode + " :" + id);
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
		Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
		Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
		Log.v(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
		
		if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
			mUserId = getUserIdResponse.getUserId();

			Context applicationContext = mContext.getApplicationContext();
			SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(mUserId, Context.MODE_PRIVATE);
			// With no saved offset the request starts from Offset.BEGINNING, so a user's first run
			// fetches their whole purchase history.
			String offsetStr = sharedPreferences.getString(OFFSET, Offset.BEGINNING.toString());
			Offset offset = Offset.fromString(offsetStr);
			PurchasingManager.initiatePurchaseUpdatesRequest(offset);
		}
		else {
			mUserId = null;
		}
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		Log.v(TAG, "onItemDataResponse recieved");
		Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
		Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		try {
			Log.v(TAG, "onPurchaseResponse recieved");
			Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
	
			String purchaseUserId = purchaseResponse.getUserId();
			// A purchase for a different user switches mUserId and starts a fresh updates request
			// from that user's saved offset before this purchase is handled.
			if (!purchaseUserId.equals(mUserId)) {
				mUserId = purchaseUserId;
				SharedPreferences sharedPreferences = mContext.getSharedPreferences(mUserId, Context.MODE_PRIVATE);
				String offsetStr = sharedPreferences.getString(OFFSET, Offset.BEGINNING.toString());
				PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(offsetStr));
			}
	
			final String requestId = purchaseResponse.getRequestId();
			
			PaymentManager pm = PaymentManager.getInstance();
			
			// Responses that match no active request are dropped without touching the database.
			Request request = (Request) pm.getActiveRequest(new RequestByIdFilter().setId(requestId));
			if (request == null) 
				return;
			
			final DatabaseHelper databaseHelper = DatabaseHelper.getHelper(EngineActivity.getInstance());
			
			PaymentTransaction.dump(databaseHelper.getTransactions());
			
			// Matches on this payment system's name and on customData equal to the request id, so
			// the transaction has to be stored with the request id before the purchase is made.
			// More than one match is only logged, and the first is used.
			List<PaymentTransaction> transactions = databaseHelper.getTransactions(new DatabaseHelper.IObjectFilter() {
				
				@Override
				public boolean filter(Object obj) {
					PaymentTransaction t = (PaymentTransaction)obj;
					if (!mPaymentSystem.getName().equals(t.paymentSystem))
						return false;
													
					if (!t.customData.equals(requestId))
						return false;
					
					return true;
				}
			}); 
			 
			if (transactions.size() > 1)
				Log.d(TAG, "transactions != 1");
			
			 PaymentTransaction tr = transactions.get(0);
			  
			Response response = new Response();
			response.setListener(mPaymentSystem.getDefaultListener());
			response.setSku(request.getSku());
			response.setName(request.getName());
			 
			switch (purchaseResponse.getPurchaseRequestStatus()) {
				case SUCCESSFUL:
				case ALREADY_ENTITLED:
					final Receipt receipt = purchaseResponse.getReceipt();
					if (receipt != null) {
						// A subscription receipt throws, and the catch below reports it. No
						// Response is posted and the request stays active.
						switch (receipt.getItemType()) {
							case SUBSCRIPTION:
								throw new Exception("Amazon Subscriptions is not supported!");
						}
					}
					
					// The transaction is saved again with a new time, and the returned id becomes
					// the Response's internal id. The receipt's SKU replaces the one taken from
					// the request.
					tr.time = System.currentTimeMillis();
					
					final long id = databaseHelper.saveTransaction(tr);
					response.setInternalId(id);
					response.setSku(receipt.getSku());
					response.setStatus(Response.Status.PURCHASE);
					break;
				
				case FAILED:
					Log.v(TAG, "Failed purchase for request" + request );
					 
					// Failed and invalid-SKU purchases delete the pending transaction and report
					// the SDK status's ordinal as the error code.
					databaseHelper.deleteTransaction(tr.internalId);
					
					response.setErrorCode(PurchaseResponse.PurchaseRequestStatus.FAILED.ordinal());
					response.setStatus(Response.Status.ERROR);
					break;
					
				case INVALID_SKU:
					Log.v(TAG, "Invalid Sku for request " +  request);
					
					databaseHelper.deleteTransaction(tr.internalId);

					response.setErrorCode(PurchaseResponse.PurchaseRequestStatus.INVALID_SKU.ordinal());
					response.setStatus(Response.Status.ERROR);
					break;
			}
			
			// The response is posted and the request removed only when nothing above threw.
			pm.postResponse(response);
			pm.removeActiveRequest(request);
		}
		catch (Exception e) 
		{
			Error.processException("amazon-onPurchaseResponse", e);
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		try {
			Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse);
			Log.v(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
			Log.v(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());

			// The editor is bound to mUserId as it stands before the user check, so the offset
			// below is written to the current user's file.
			SharedPreferences.Editor editor = getSharedPreferencesEditor();

			// Updates for another user are ignored, and no offset is saved.
			if (!purchaseUpdatesResponse.getUserId().equals(mUserId))
				return; // ignore purchase to different userId

			final DatabaseHelper databaseHelper = DatabaseHelper.getHelper(mContext);
			List<PaymentTransaction> dbTransactions = databaseHelper.getTransactions(new DatabaseHelper.IObjectFilter() {
				
				@Override
				public boolean filter(Object obj) {
					PaymentTransaction transaction = (PaymentTransaction)obj;
					
					return "amazon".equals(transaction.paymentSystem);
				}
			});
			
			// Any revoked SKU throws at once, so the whole response is abandoned and its offset
			// isn't saved.
			for (String sku : purchaseUpdatesResponse.getRevokedSkus()) {
				Log.v(TAG, "Revoked Sku:" + sku);
				throw new Exception("Amaozn revoke is not supported");
			}
			
			// A failed request returns before the offset is saved, so the next request repeats
			// from the old position.
			if (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.FAILED) 
				return;	// purchase error
			
			for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
				final String sku = receipt.getSku();
				
				if (receipt.getItemType() == Item.ItemType.ENTITLED) 
				{
					PaymentTransaction t = null;
					// An entitlement counts as already stored when an "amazon" transaction's
					// paymentId equals the request name PaymentManager maps the SKU to. Otherwise
					// a new one-unit transaction is saved with the purchase token as its
					// customData.
					for (PaymentTransaction tr : dbTransactions)
						if ("amazon".equals(tr.paymentSystem) && tr.paymentId.equals(PaymentManager.getInstance().getRequestNameBySku("amazon", sku)))
						{
							t = tr;
							break;
						}
						
					if (t == null) { 
						PaymentManager pm = PaymentManager.getInstance();
						
						PaymentTransaction t1 = new PaymentTransaction();
						t1.paymentId = pm.getRequestNameBySku("amazon", sku);
						t1.paymentSystem = "amazon";
						t1.quantity =  1;
						t1.time = System.currentTimeMillis();
						t1.customData = receipt.getPurchaseToken();
						databaseHelper.saveTransaction(t1);
					}
				}
			}

			Offset newOffset = purchaseUpdatesResponse.getOffset();
			editor.putString(OFFSET, newOffset.toString());
			editor.commit();
			
			// Each page saves its offset before the next page is requested, so an interruption
			// resumes after the last page processed.
			if (purchaseUpdatesResponse.isMore())
			{
				Log.v(TAG, "Initiating Another Purchase Updates with offset: " + newOffset.toString());
				PurchasingManager.initiatePurchaseUpdatesRequest(newOffset);
			}
		}
		catch (Exception e) {
			Error.processException(TAG, e);
		}
	}

	/**
	 * Opens the preferences file named by mUserId, so the result depends on which user is current
	 * when it is called.
	 */
	private SharedPreferences getSharedPreferencesForCurrentUser() {
		return mContext.getSharedPreferences(mUserId, Context.MODE_PRIVATE);
	}
	
	private SharedPreferences.Editor getSharedPreferencesEditor() {
		return getSharedPreferencesForCurrentUser().edit();
	}	
}
