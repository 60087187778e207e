// Stand-in for the Amazon in-app purchasing SDK (com.amazon.inapp.purchasing): the kinds of item a receipt is for.
package com.amazon.inapp.purchasing;

public class Item {
	public enum ItemType { CONSUMABLE, ENTITLED, SUBSCRIPTION }
}
