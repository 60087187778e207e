/*
 * Loads a JSON config with two sections that map the game's ids to platform ids, and answers
 * lookups from the resulting maps. There is one shared instance. Every method is synchronized, so
 * a lookup never runs while loadConfig is partway through.
 */
package com.norrivik.engine;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the game's achievement and leaderboard ids to the platform's, as R.raw.awards lists them:
 * {"achievements": {gameId: platformId, ...}, "leaderboards": {gameId: platformId, ...}}.
 */
public class AwardsHelper
{
	/**
	 * Created eagerly when the class loads. getHelper hands out this single instance.
	 */
	private static final AwardsHelper helper = new AwardsHelper();

	/**
	 * LinkedHashMap keeps the order in which readMap inserts keys, which is the order json.keys()
	 * yields. getAchievementsIds lists ids in that order.
	 */
	private Map<String, String> mAchievements = new LinkedHashMap<String, String>();
	private Map<String, String> mLeaderboards = new LinkedHashMap<String, String>();

	public static AwardsHelper getHelper()
	{
		return helper;
	}

	/**
	 * Replaces the mapping with the one the stream holds, and closes the stream.
	 */
	public synchronized void loadConfig(InputStream in) throws IOException, JSONException
	{
		JSONObject config;
		try
		{
			// The "\A" delimiter makes next() return the whole stream as one token. An empty
			// stream makes next() throw NoSuchElementException. The stream is closed in finally,
			// even when parsing fails.
			config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
		finally
		{
			in.close();
		}
		// The maps are replaced only after the text has parsed, so unparsable input leaves the
		// previous mapping in place. optJSONObject gives null for a missing section, which readMap
		// turns into an empty map.
		mAchievements = readMap(config.optJSONObject("achievements"));
		mLeaderboards = readMap(config.optJSONObject("leaderboards"));
		Log.d("awards", "loaded " + mAchievements.size() + " achievements, " + mLeaderboards.size() + " leaderboards");
	}

	private static Map<String, String> readMap(JSONObject json) throws JSONException
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (json != null)
		{
			for (Iterator<String> keys = json.keys(); keys.hasNext();)
			{
				String key = keys.next();
				map.put(key, json.getString(key));
			}
		}
		return map;
	}

	public synchronized String getAchievementId(String id)
	{
		// Returns null for a game id the config does not list.
		return mAchievements.get(id);
	}

	public synchronized String getLeaderboardId(String id)
	{
		return mLeaderboards.get(id);
	}

	public synchronized List<String> getAchievementsIds()
	{
		// Returns a fresh list of platform ids, so callers can change it without touching the map.
		return new ArrayList<String>(mAchievements.values());
	}
}
