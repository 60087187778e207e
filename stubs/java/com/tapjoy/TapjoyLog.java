// Stand-in for the Tapjoy offers SDK (com.tapjoy): the SDK's logging switch (this stand-in logs every call anyway).
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
	public static void enableLogging(boolean enabled) {
		Log.i("Tapjoy", "enableLogging " + enabled);
	}
}
