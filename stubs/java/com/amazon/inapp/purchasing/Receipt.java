// Stand-in for the Amazon in-app purchasing SDK (com.amazon.inapp.purchasing): a bought item.
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String mSku;
	private final Item.ItemType mItemType;
	private final String mPurchaseToken;

	Receipt(String sku, Item.ItemType itemType, String purchaseToken) {
		mSku = sku;
		mItemType = itemType;
		mPurchaseToken = purchaseToken;
	}

	public String getSku() {
		return mSku;
	}

	public Item.ItemType getItemType() {
		return mItemType;
	}

	public String getPurchaseToken() {
		return mPurchaseToken;
	}

	@Override
	public String toString() {
		return "Receipt(" + mSku + ", " + mItemType + ", " + mPurchaseToken + ")";
	}
}
