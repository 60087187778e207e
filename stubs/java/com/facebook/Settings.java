// Stand-in for the Facebook SDK 3 (com.facebook): global settings; only logged, as nothing here depends on them.
package com.facebook;

import android.util.Log;

public final class Settings
{
	public static void setPlatformCompatibilityEnabled(boolean enabled)
	{
		Log.i("Facebook", "setPlatformCompatibilityEnabled " + enabled);
	}
}
