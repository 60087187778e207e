// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): keeps each leaderboard's best score in memory.
package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.RequestResponse;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
	private static final String TAG = "AmazonGames";
	private final Map<String, Long> mBest = new HashMap<>();

	/**
	 * userData is ignored here, whereas GameCircle passes it back with the response.
	 */
	public AGResponseHandle<SubmitScoreResponse> submitScore(String id, long score, Object... userData) {
		Long old = mBest.get(id);
		long best = old == null ? score : Math.max(old, score);
		mBest.put(id, best);
		String text = "submitScore(" + id + ", " + score + ") best " + best;
		Log.i(TAG, text);
		return new AGResponseHandle<>(new SubmitScoreResponse(text));
	}

	public AGResponseHandle<RequestResponse> showLeaderboardOverlay(String id) {
		String text = "showLeaderboardOverlay(" + id + ") best " + mBest.get(id);
		Log.i(TAG, text);
		return new AGResponseHandle<>(new RequestResponse(text));
	}

	public AGResponseHandle<RequestResponse> showLeaderboardsOverlay() {
		String text = "showLeaderboardsOverlay: " + mBest;
		Log.i(TAG, text);
		return new AGResponseHandle<>(new RequestResponse(text));
	}
}
