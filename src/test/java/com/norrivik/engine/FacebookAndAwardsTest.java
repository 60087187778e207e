/*
 * Checks the Facebook bridge and the achievement and leaderboard services from the engine's side.
 * Static calls on EngineActivity start Facebook logins and requests, Google Play unlocks and
 * Amazon GameCircle updates. Each test reads the Facebook, PlayServices, AmazonGames and engine
 * log tags to see what reached the service and which callback reached the engine. In every engine
 * callback checked here, the two trailing integers come back exactly as they were passed.
 * AwardsHelper takes its mapping from game ids to service ids from the awards raw resource.
 */
package com.norrivik.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FacebookAndAwardsTest
{
	private static int count(List<String> lines, String line)
	{
		return Collections.frequency(lines, line);
	}

	/**
	 * Sleeps half a second so that work done later on another thread has time to run, then drains
	 * the loopers.
	 */
	private static void waitAndSync() throws Exception
	{
		Thread.sleep(500);
		Host.sync();
	}

	@Test
	public void facebookLoginAsksReadThenPublishPermissionsThenOnLogin()
	{
		Host.launch();
		EngineActivity.facebookLogin(7, 8);
		Host.sync();
		List<String> fb = Host.log("Facebook");
		// Read permissions must be requested before publish permissions, and facebook.login must
		// reach the engine exactly once.
		assertTrue(fb.indexOf("requestNewReadPermissions " + FacebookOperations.READ_PERMISSIONS) < fb.indexOf("requestNewPublishPermissions " + FacebookOperations.PUBLISH_PERMISSIONS));
		assertEquals(1, count(Host.engine(), "facebook.login(7, 8)"));
		assertTrue(Session.getActiveSession().getPermissions().containsAll(FacebookOperations.PUBLISH_PERMISSIONS));
	}

	@Test
	public void refusedOnLoginIsRetriedUntilTheEngineTakesIt() throws Exception
	{
		Host.launch();
		// While this property names facebook.login, the engine is expected to refuse that call,
		// and the activity keeps retrying, so the count must exceed one.
		System.setProperty("engine.refuse", "facebook.login");
		try
		{
			EngineActivity.facebookLogin(3, 4);
			waitAndSync();
			assertTrue(count(Host.engine(), "facebook.login(3, 4)") > 1);
		}
		finally
		{
			// Cleared in finally so a failing assertion does not leave later tests refusing calls.
			System.clearProperty("engine.refuse");
		}
		waitAndSync();
		// Once the engine takes the call the retries stop, so two counts taken half a second apart
		// must match.
		int n = count(Host.engine(), "facebook.login(3, 4)");
		waitAndSync();
		assertEquals(n, count(Host.engine(), "facebook.login(3, 4)"));
	}

	@Test
	public void sessionErrorGivesOnLogout()
	{
		EngineActivity a = Host.launch().get();
		EngineActivity.facebookLogin(1, 1);
		Host.sync();
		// An exception passed to the callback, even with state OPENED, ends in facebook.logout
		// carrying the callback's own 5 and 6.
		a.new SessionStatusCallback(5, 6).call(Session.getActiveSession(), SessionState.OPENED, new Exception("denied"));
		Host.sync();
		assertTrue(Host.engine().contains("facebook.logout(5, 6)"));
	}

	@Test
	public void facebookSessionIsKeptAcrossRecreation()
	{
		ActivityController<EngineActivity> c = Host.launch();
		EngineActivity.facebookLogin(1, 1);
		Host.sync();
		Bundle saved = new Bundle();
		// The new activity can find the session only through the saved instance state, since the
		// active session is cleared first.
		c.pause().stop().saveInstanceState(saved).destroy();
		Session.setActiveSession(null);
		c = Robolectric.buildActivity(EngineActivity.class).setup(saved);
		// -1 is RESULT_OK; the Facebook log must show this result forwarded with the same values.
		c.get().onActivityResult(64206, -1, null);
		assertTrue(Host.log("Facebook").containsAll(List.of("onPause", "onDestroy", "onActivityResult 64206 -1")));
		EngineActivity.facebookPost("again", 3, 4);
		Host.sync();
		// The post must complete with status 0 and an id made of me_feed_ followed by digits.
		assertTrue(Host.engine().stream().anyMatch(l -> l.matches("facebook.requestCompleted\\(0, me_feed_\\d+, 3, 4\\)")));
	}

	@Test
	public void facebookOperationsHandTheirResultToTheEngine()
	{
		EngineActivity a = Host.launch().get();
		EngineActivity.facebookLogin(1, 1);
		Host.sync();
		for (String id : new String[] { "stranger", "player" })
		{
			Bundle friend = new Bundle();
			friend.putString("id", id);
			// Only player carries installed=true, so the game-friends query with 109 must return
			// player alone, while stranger gets a name instead.
			friend.putString(id.equals("player") ? "installed" : "name", "true");
			new Request(Session.getActiveSession(), "me/friends", friend, HttpMethod.POST, null).executeAsync();
		}
		EngineActivity.facebookReceiveNotify(101, 9);
		EngineActivity.facebookInviteUsersInGame("u1,u2", "come", 102, 9);
		EngineActivity.facebookPost("hi", 103, 9);
		EngineActivity.facebookGetGroupInfo("g1", 104, 9);
		EngineActivity.facebookGetUserInfo("", 105, 9);
		EngineActivity.facebookSetUserScore("", 42, 106, 9);
		EngineActivity.facebookSendRequestToFriends("u3", "m", "d", false, 107, 9);
		EngineActivity.facebookSendRequest("u4", "m", "d", true, 108, 9);
		EngineActivity.facebookGetUserGameFriends("", 109, 9);
		EngineActivity.facebookGetUserFriends("", 110, 9);
		EngineActivity.facebookIsUserLikedGroup("", "g1", 111, 9);
		EngineActivity.facebookLike();
		// With the session cleared, the last two calls must complete with status 1 and the text
		// session is not open.
		Session.setActiveSession(null);
		EngineActivity.facebookPost("x", 112, 9);
		EngineActivity.facebookSendRequest("u4", "m", "d", true, 113, 9);
		Host.sync();
		String all = String.join("\n", Host.engine());
		// Each call from 101 to 111 must have a completion with status 0 that carries its own
		// first integer and 9.
		for (int ud = 101; ud <= 111; ud++)
			assertTrue(all, all.matches("(?s).*facebook.requestCompleted\\(0, [^\n]+, " + ud + ", 9\\).*"));
		assertTrue(all.contains("{\"request\":\"u1_apprequests_1\",\"to\":[\"u1\",\"u2\"]}, 102, 9)"));
		assertTrue(all.contains("(0, {\"data\":[{\"id\":\"player\",\"installed\":\"true\"}]}, 109, 9)"));
		assertTrue(all.contains("(1, session is not open, 112, 9)") && all.contains("(1, session is not open, 113, 9)"));
		// facebookLike starts an activity for this page address.
		assertEquals("https://www.facebook.com/norrivik", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void awardsHelperMapsGameIdsFromTheAwardsResource() throws Exception
	{
		AwardsHelper h = AwardsHelper.getHelper();
		// total_score is mapped as a leaderboard, not an achievement, so getAchievementId gives
		// null for it; five achievement ids are configured.
		h.loadConfig(Host.launch().get().getResources().openRawResource(R.raw.awards));
		assertEquals("achievement.wave_25", h.getAchievementId("wave_25"));
		assertEquals("leaderboard.total_score", h.getLeaderboardId("total_score"));
		assertNull(h.getAchievementId("total_score"));
		assertEquals(5, h.getAchievementsIds().size());
	}

	@Test
	public void googlePlayAchievementsUnlockAtFullProgressOnceSignedIn()
	{
		EngineActivity a = Host.launch().get();
		assertFalse(EngineActivity.isLoginedToGooglePlay());
		// The user is not signed in yet, so wave_50 at full progress unlocks nothing; the first
		// showGoogleAchievements signs in.
		EngineActivity.updateGooglePlayAchievement("wave_50", 100);
		EngineActivity.showGoogleAchievements();
		assertTrue(EngineActivity.isLoginedToGooglePlay());
		// 99 is below full progress and nope is not configured, so of these three only no_damage
		// unlocks.
		EngineActivity.updateGooglePlayAchievement("all_towers", 99);
		EngineActivity.updateGooglePlayAchievement("nope", 100);
		EngineActivity.updateGooglePlayAchievement("no_damage", 100);
		EngineActivity.showGoogleAchievements();
		assertEquals("[unlock achievement achievement.no_damage]", Host.log("PlayServices").stream().filter(l -> l.startsWith("unlock")).toList().toString());
		assertTrue(Host.log("google play achievements").contains("Can't find:nope"));
		// The second showGoogleAchievements starts the achievements screen for a result.
		IntentForResult shown = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
	}

	@Test
	public void amazonGameCircleProgressScoresOverlaysAndReset()
	{
		Host.launch();
		EngineActivity.updateAmazonGameCircleProgress("wave_25", 50);
		// Unknown ids log Can't find:nope under amazonGC, once here and once for the leaderboard
		// below.
		EngineActivity.updateAmazonGameCircleProgress("nope", 50);
		EngineActivity.updateAmazonGameCircleLeaderboard("total_score", 1234);
		EngineActivity.updateAmazonGameCircleLeaderboard("nope", 1);
		EngineActivity.showAmazonGameCircleLeaderboard("total_score");
		// An empty name and the no-argument form both show the overlay of all leaderboards, which
		// is counted twice below.
		EngineActivity.showAmazonGameCircleLeaderboard("");
		EngineActivity.showAmazonGameCircleLeaderboard();
		EngineActivity.showAmazonGameCircleAchievements();
		EngineActivity.resetAmazonGameCircleProgress();
		Host.sync();
		List<String> ags = Host.log("AmazonGames");
		assertTrue(ags.containsAll(List.of("updateProgress(achievement.wave_25, 50.0) kept 50.0",
				"submitScore(leaderboard.total_score, 1234) best 1234", "showLeaderboardOverlay(total_score) best null",
				"showAchievementsOverlay: {achievement.wave_25=50.0}", "resetAchievement(achievement.wave_25) was 50.0")));
		assertEquals(2, count(ags, "showLeaderboardsOverlay: {leaderboard.total_score=1234}"));
		assertEquals(2, count(Host.log("amazonGC"), "Can't find:nope"));
		assertEquals(5, Host.log("GC").size());
	}
}
