package com.norrivik.expansions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norrivik.engine.Error;
import com.norrivik.engine.Log;
import com.norrivik.engine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one instance of each class that R.array.expansions names, in that order, and passes
 * the activity's state changes and results to them.
 */
public class ExpansionsManager {
	private static final String TAG = "expansions";

	private static ExpansionsManager sInstance;

	private final List<IExpansion> mExpansions = new ArrayList<IExpansion>();

	/**
	 * A class that cannot be created is logged and left out.
	 */
	private ExpansionsManager(Context context) {
		for (String name : context.getResources().getStringArray(R.array.expansions)) {
			try {
				mExpansions.add((IExpansion) Class.forName(name).getConstructor().newInstance());
				Log.d(TAG, "created " + name);
			}
			catch (Exception e) {
				Error.processException("expansion " + name, e);
			}
		}
	}

	/**
	 * The expansions are created on the first call.
	 */
	public static synchronized ExpansionsManager getInstance(Context context) {
		if (sInstance == null)
			sInstance = new ExpansionsManager(context);
		return sInstance;
	}

	/**
	 * The expansion of that class, or null when R.array.expansions does not name it.
	 */
	public <T extends IExpansion> T getExpansion(Class<T> type) {
		for (IExpansion e : mExpansions)
			if (type.isInstance(e))
				return type.cast(e);
		return null;
	}

	public void fireActivityStateChange(ActivityState state, Activity activity, Handler handler) {
		for (IExpansion e : mExpansions)
			e.onActivityStateChange(state, activity, handler);
	}

	public void fireActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (IExpansion e : mExpansions)
			e.onActivityResult(activity, requestCode, resultCode, data);
	}
}
