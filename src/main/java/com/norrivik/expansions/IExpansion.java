package com.norrivik.expansions;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * A part of the app that follows EngineActivity's life cycle. ExpansionsManager creates each one
 * through its public no-argument constructor.
 */
public interface IExpansion {
	/**
	 * The handler is the activity's, on the main thread.
	 */
	void onActivityStateChange(ActivityState state, Activity activity, Handler handler);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
