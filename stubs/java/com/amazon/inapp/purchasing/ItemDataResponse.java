// Stand-in for the Amazon in-app purchasing SDK (com.amazon.inapp.purchasing): the answer to an item data request (this stand-in takes no such request, so it makes none).
package com.amazon.inapp.purchasing;

public interface ItemDataResponse {
	enum ItemDataRequestStatus { SUCCESSFUL, FAILED }

	String getRequestId();

	ItemDataRequestStatus getItemDataRequestStatus();
}
