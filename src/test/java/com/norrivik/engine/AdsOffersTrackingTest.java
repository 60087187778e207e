/*
 * Robolectric tests that launch the activity through Host, call EngineActivity's static
 * engine-facing methods, and check the results in two places: the log lines Host collects per tag
 * and the engine calls Host.engine records. Where a test needs a known start, static fields of the
 * SDK classes are reset by reflection first. The system property engine.refuse names an engine
 * call to refuse for the next step. has polls, so lines written on other threads can still be
 * waited for.
 */
package com.norrivik.engine;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static com.norrivik.engine.EngineActivity.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sun.net.httpserver.HttpServer;
import com.tapjoy.TapjoyConnect;
import com.telbevio.sdk.TelbeVio;
import com.telbevio.sdk.ui.FlyerCard;
import com.tortabex.poonkle.android.sdk.push.Poonkle;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PushRegistryServer;

@RunWith(RobolectricTestRunner.class)
public class AdsOffersTrackingTest
{
	/**
	 * Name of EngineActivity's static flag, set by reflection to make a refresh run while another
	 * is taken to be running.
	 */
	static final String RUNNING = "mIsTapjoyRefreshEarnedCurrencyRequestRunning";

	/** Lines of a tag ("": the engine's calls) that start with prefix. */
	static List<String> lines(String tag, String prefix)
	{
		List<String> res = new ArrayList<String>();
		// The empty tag selects the engine's recorded calls instead of a log tag.
		for (String s : tag.isEmpty() ? Host.engine() : Host.log(tag))
			if (s.startsWith(prefix))
				res.add(s);
		return res;
	}

	static boolean has(String tag, String prefix) throws InterruptedException
	{
		// Polls up to 50 times at 100 ms, about five seconds, before giving up.
		for (int i = 0; i < 50 && lines(tag, prefix).isEmpty(); i++)
			Thread.sleep(100);
		return !lines(tag, prefix).isEmpty();
	}

	@Test
	public void moPubInterstitialEventsAndBanner() throws Exception
	{
		var a = Host.launch().get();
		showMoPub();
		Host.sync();
		a.onInterstitialClicked(null);
		a.onInterstitialDismissed(null);
		// Events 0 and 2 are expected before the click; clicking and dismissing add 3 and 4, in
		// that order.
		assertEquals(asList("mopub.eventHappened(0)", "mopub.eventHappened(2)", "mopub.eventHappened(3)", "mopub.eventHappened(4)"), lines("", "mopub"));
		assertTrue(has("engine", "Mopub:onBannerLoaded"));
		View banner = getField(getField(a, "mInMobiMopubCustomEvent"), "mBanner");
		showBanner();
		Host.sync();
		assertTrue(banner.isShown());
		hideBanner();
		Host.sync();
		assertFalse(banner.isShown());
	}

	@Test
	public void chartboostLocationRuleAndBackKey()
	{
		setStaticField(Chartboost.class, "sShared", null);
		var a = Host.launch().get();
		// With sShared cleared the first request returns false and the second true. Only the
		// second call and the other location's call are logged as shown, the latter under
		// <default>.
		assertFalse(chartboostShowInterstitial("norrivik"));
		assertTrue(chartboostShowInterstitial("norrivik"));
		assertTrue(showInterstitial("other"));
		assertEquals(asList("showInterstitial norrivik shown", "showInterstitial <default> shown"), lines("Chartboost", "showInterstitial"));
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// The first back press is absorbed; only the second finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void tapjoyAcceptOrRefuseAndOneRefreshAtATime() throws Exception
	{
		setStaticField(TapjoyConnect.class, "sPoints", 0);
		var a = Host.launch().get();
		tapjoyShowOfferPage();
		TapjoyConnect.awardTapPoints(30);
		System.setProperty("engine.refuse", "tapjoy.earnedPoints");
		TapjoyConnect.awardTapPoints(5);
		setStaticField(EngineActivity.class, RUNNING, true);
		tapjoyRefreshEarnedCurrency();
		setStaticField(EngineActivity.class, RUNNING, false);
		System.clearProperty("engine.refuse");
		tapjoyRefreshEarnedCurrency();
		assertTrue(has("Tapjoy", "showOffers"));
		// 30 is reported and spent in full. 5 is reported twice, first while engine.refuse names
		// tapjoy.earnedPoints and again after it is cleared, yet it is spent only once.
		assertEquals(asList("tapjoy.earnedPoints(30)", "tapjoy.earnedPoints(5)", "tapjoy.earnedPoints(5)"), lines("", "tapjoy"));
		assertEquals(asList("spendTapPoints 30 of 30", "spendTapPoints 5 of 5"), lines("Tapjoy", "spend"));
		// With no Tapjoy instance the offer page falls back to the app's store page.
		setStaticField(TapjoyConnect.class, "sInstance", null);
		tapjoyShowOfferPage();
		assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void sponsorPayBalanceArithmetic()
	{
		var c = Host.launch();
		sponsorPayShowOfferPage();
		assertTrue(shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName().endsWith("OfferWallActivity"));
		System.setProperty("engine.refuse", "sponsorpay.earnedPoints");
		for (double coins : new double[] { 7.6, 3, 1 })
		{
			SponsorPayPublisher.earnCoins(coins);
			c.pause().resume();
			Host.sync();
			System.clearProperty("engine.refuse");
		}
		// Reports are whole points. The first is 0, before any coins. 7.6 gives 7, which is
		// refused, so the amount carries over: 7.6 + 3 = 10.6 reports as 10. The last report is 1.
		assertEquals(asList("sponsorpay.earnedPoints(0)", "sponsorpay.earnedPoints(7)", "sponsorpay.earnedPoints(10)", "sponsorpay.earnedPoints(1)"), lines("", "sponsorpay"));
	}

	@Test
	public void telbeVioBarFlyerAndPoints()
	{
		var a = Host.launch().get();
		View bar = ((ViewGroup) a.findViewById(R.id.zee_banner_layout)).getChildAt(0);
		assertFalse(bar.isShown());
		telbeVioShowBar(true);
		telbeVioShowFlayer();
		Host.sync();
		assertTrue(bar.isShown());
		FlyerCard card = (FlyerCard) ((ViewGroup) a.findViewById(R.id.zee_flyer_view)).getChildAt(0);
		assertEquals("Flyers: Alpine, Cobalt (of 4 brands)", card.getText().toString());
		int points = TelbeVio.getPoints();
		telbeVioSendPoints(5, 10);
		// The balance grows by the first argument, 5, not by 10.
		assertEquals(points + 5, TelbeVio.getPoints());
	}

	@Test
	public void analyticsEventsSessionsAndOddArgumentCount() throws Exception
	{
		var c = Host.launch();
		flurryLogEvent("f", true, "k", 1);
		flurryEndLogTimedEvent("f");
		inmobiLogTimedEvent("i", "k", 2);
		inmobiEndLogTimedEvent("i");
		poonkleLogEventWithParams("p", "k", 3);
		// One argument after the name leaves a key without a value; the engine logs
		// ArrayIndexOutOfBounds and no tagEvent follows.
		inmobiLogEvent("odd", "k");
		assertTrue(has("Flurry", "logEvent f {k=1} timed, open timed events [f]") && has("Flurry", "endTimedEvent f, open timed events []"));
		assertTrue(has("InMobi", "beginSection i {k=2}, open sections [i]") && has("InMobi", "endSection i, open sections []"));
		assertTrue(has("Poonkle", "fireEvent p {k=3}") && has("engine", "inmobiLogEvent(odd): java.lang.ArrayIndexOutOfBounds"));
		assertTrue(lines("InMobi", "tagEvent").isEmpty());
		assertTrue(has("Flurry", "onStartSession") && has("InMobi", "startSessionManually"));
		// Pausing and stopping must end the Flurry and InMobi sessions and reach Chartboost's
		// onStop.
		c.pause().stop();
		assertTrue(has("Flurry", "onEndSession") && has("InMobi", "endSessionManually") && has("Chartboost", "onStop"));
	}

	@Test
	public void pushStartupRegistrationAndMessages() throws Exception
	{
		PushRegistryServer registry = PushRegistryServer.start(0);
		System.setProperty("poonkle.registry.url", registry.getUrl());
		try
		{
			var c = Host.launch();
			var a = c.get();
			assertTrue(has("Pushwoosh", "onStartup"));
			assertTrue(registry.awaitBodies(1, 5000));
			// The token sent is the package name, a colon and a fixed number.
			assertTrue(registry.getBodies().get(0).contains("\"push_token\":\"" + a.getPackageName() + ":123456789012\""));
			assertTrue(has("PoonkleRegistrationService", "Register request sent."));
			c.newIntent(new Intent().putExtra("PUSH_RECEIVE_EVENT", "hi"));
			// The push extra is consumed: once it is shown as a toast the intent has no extras
			// left.
			assertNull(a.getIntent().getExtras());
			assertTrue(Host.log("engine").contains("Toast:push message is hi"));
			Intent push = new Intent(a.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
			a.sendBroadcast(push);
			c.pause();
			a.sendBroadcast(push);
			Host.sync();
			// One broadcast before pause and one after it yield only one logged push message.
			assertEquals(1, lines("Poonkle", "push message").size());
			// an empty reply is a registration error
			HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			// Length -1 sends headers with no body, so registration reads an empty reply and logs
			// End of input.
			empty.createContext("/", e -> { e.sendResponseHeaders(200, -1); e.close(); });
			empty.start();
			System.setProperty("poonkle.registry.url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
			Poonkle.initialize(a, "t", "v", "s");
			assertTrue(has("PoonkleRegistrationService", "End of input"));
			empty.stop(0);
			// A nonzero Play Services result stops registration before any request; finally sets
			// it back to 0 for later tests.
			GooglePlayServicesUtil.setResult(1);
			Poonkle.initialize(a, "t", "v", "s");
			assertTrue(Host.log("Poonkle").contains("registerDevice started: false"));
			assertTrue(Host.log("PoonkleRegistrationService").contains("Play Services are not installed."));
		}
		finally
		{
			GooglePlayServicesUtil.setResult(0);
			registry.stop();
			System.clearProperty("poonkle.registry.url");
		}
	}

	@Test
	public void mobileAppTrackerSessionsAndExistingUser() throws Exception
	{
		var c = Host.launch();
		c.pause().resume();
		// The launch and the resume each measure a session.
		assertEquals(2, lines("MobileAppTracker", "measureSession").size());
		assertTrue(has("MobileAppTracker", "setGoogleAdvertisingId"));
		assertTrue(lines("MobileAppTracker", "setExistingUser").isEmpty());
		// A saved profile file marks the next launch as an existing user.
		DatabaseHelper.getHelper(c.get()).saveFile("profile", new byte[] { 1 });
		Host.launch();
		assertTrue(Host.log("MobileAppTracker").contains("setExistingUser true"));
	}
}
