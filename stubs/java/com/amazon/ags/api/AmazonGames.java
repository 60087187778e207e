// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): the client's features.
package com.amazon.ags.api;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.whispersync.WhisperSyncClient;

public interface AmazonGames {
	boolean isReady();

	AchievementsClient getAchievementsClient();

	LeaderboardsClient getLeaderboardsClient();

	WhisperSyncClient getWhisperSyncClient();
}
