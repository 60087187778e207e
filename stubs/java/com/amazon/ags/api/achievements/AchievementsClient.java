// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): keeps each achievement's progress in memory (the highest given).
package com.amazon.ags.api.achievements;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.RequestResponse;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
	private static final String TAG = "AmazonGames";
	private final Map<String, Float> mProgress = new HashMap<>();

	/**
	 * userData is ignored here, whereas GameCircle passes it back with the response.
	 */
	public AGResponseHandle<UpdateProgressResponse> updateProgress(String id, float percent, Object... userData) {
		Float old = mProgress.get(id);
		float kept = old == null ? percent : Math.max(old, percent);
		mProgress.put(id, kept);
		String text = "updateProgress(" + id + ", " + percent + ") kept " + kept;
		Log.i(TAG, text);
		return new AGResponseHandle<>(new UpdateProgressResponse(text));
	}

	public AGResponseHandle<RequestResponse> resetAchievement(String id) {
		String text = "resetAchievement(" + id + ") was " + mProgress.remove(id);
		Log.i(TAG, text);
		return new AGResponseHandle<>(new RequestResponse(text));
	}

	public AGResponseHandle<RequestResponse> showAchievementsOverlay() {
		String text = "showAchievementsOverlay: " + mProgress;
		Log.i(TAG, text);
		return new AGResponseHandle<>(new RequestResponse(text));
	}
}
