// Stand-in for Google Play services' games (com.google.android.gms.games): achievements unlocked on a connected client
// are kept in memory; the achievements intent lists them (extra "unlocked") and opens no real screen.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class Games
{
	public static final class Achievements
	{
		private static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
		private static final ArrayList<String> unlocked = new ArrayList<String>();

		public static synchronized void unlock(GoogleApiClient apiClient, String id)
		{
			Log.i("PlayServices", "unlock achievement " + id + (apiClient.isConnected() ? "" : " ignored: not connected"));
			if (apiClient.isConnected() && !unlocked.contains(id))
				unlocked.add(id);
		}

		public static synchronized Intent getAchievementsIntent(GoogleApiClient apiClient)
		{
			Log.i("PlayServices", "getAchievementsIntent, unlocked " + unlocked);
			return new Intent(ACTION_SHOW).putStringArrayListExtra("unlocked", new ArrayList<String>(unlocked));
		}
	}
}
