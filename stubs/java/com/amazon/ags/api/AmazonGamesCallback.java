// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): tells whether the service is ready.
package com.amazon.ags.api;

public interface AmazonGamesCallback {
	void onServiceReady();

	void onServiceNotReady(AmazonGamesStatus reason);
}
