// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): one client in memory, no network; readiness is posted to the main looper.
package com.amazon.ags.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.whispersync.WhisperSyncClient;

import java.util.EnumSet;

public class AmazonGamesClient implements AmazonGames {
	private static AmazonGamesClient sInstance;
	private final AchievementsClient mAchievements = new AchievementsClient();
	private final LeaderboardsClient mLeaderboards = new LeaderboardsClient();
	private final WhisperSyncClient mWhisperSync = new WhisperSyncClient();
	private boolean mReady;

	/** Ready (onServiceReady) with at least one feature, else onServiceNotReady(CANNOT_INITIALIZE). */
	public static AmazonGamesClient initialize(Application app, final AmazonGamesCallback callback, final EnumSet<AmazonGamesFeature> features) {
		Log.i("AmazonGames", "initialize " + features);
		final AmazonGamesClient client = new AmazonGamesClient();
		sInstance = client;
		// Readiness here depends only on whether the feature set is empty, and the Application
		// argument is unused. GameCircle's client instead connects to its service before
		// answering.
		new Handler(Looper.getMainLooper()).post(() -> {
			client.mReady = features != null && !features.isEmpty();
			if (client.mReady)
				callback.onServiceReady();
			else
				callback.onServiceNotReady(AmazonGamesStatus.CANNOT_INITIALIZE);
		});
		return client;
	}

	public static AmazonGamesClient getInstance() {
		return sInstance;
	}

	@Override
	public boolean isReady() {
		return mReady;
	}

	@Override
	public AchievementsClient getAchievementsClient() {
		return mAchievements;
	}

	@Override
	public LeaderboardsClient getLeaderboardsClient() {
		return mLeaderboards;
	}

	@Override
	public WhisperSyncClient getWhisperSyncClient() {
		return mWhisperSync;
	}
}
