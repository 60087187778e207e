// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): why the service is not ready.
package com.amazon.ags.api;

public enum AmazonGamesStatus {
	CANNOT_INITIALIZE
}
