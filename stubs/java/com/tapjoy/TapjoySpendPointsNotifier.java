// Stand-in for the Tapjoy offers SDK (com.tapjoy): the answer to a spend.
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
