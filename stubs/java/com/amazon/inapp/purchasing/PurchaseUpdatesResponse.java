// Stand-in for the Amazon in-app purchasing SDK (com.amazon.inapp.purchasing): one page of the user's receipts.
package com.amazon.inapp.purchasing;

import java.util.Collections;
import java.util.Set;

public class PurchaseUpdatesResponse {
	public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

	private final String mRequestId;
	private final String mUserId;
	private final PurchaseUpdatesRequestStatus mStatus;
	private final Set<Receipt> mReceipts;
	private final Offset mOffset;
	private final boolean mMore;

	PurchaseUpdatesResponse(String requestId, String userId, PurchaseUpdatesRequestStatus status, Set<Receipt> receipts, Offset offset, boolean more) {
		mRequestId = requestId;
		mUserId = userId;
		mStatus = status;
		mReceipts = receipts;
		mOffset = offset;
		mMore = more;
	}

	public String getRequestId() {
		return mRequestId;
	}

	public String getUserId() {
		return mUserId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return mStatus;
	}

	public Set<Receipt> getReceipts() {
		return mReceipts;
	}

	/** Nothing is ever revoked here. */
	public Set<String> getRevokedSkus() {
		// The Amazon SDK reports here the SKUs whose entitlements were revoked; this stub always
		// answers an empty set, whatever the user's receipts.
		return Collections.emptySet();
	}

	/** Where the next page starts. */
	public Offset getOffset() {
		return mOffset;
	}

	public boolean isMore() {
		return mMore;
	}

	@Override
	public String toString() {
		return "PurchaseUpdatesResponse(" + mRequestId + ", " + mUserId + ", " + mStatus + ", " + mReceipts + ", next " + mOffset + ", more " + mMore + ")";
	}
}
