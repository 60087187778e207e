/*
 * Sends the Play install-referrer broadcast and checks two things: the referrer reaches three
 * tracker receivers unchanged, and only its cleaned parts reach the Flurry and InMobi events.
 * sendAndCheckHandOn idles the main looper so that the receivers run before their logs are read.
 */
package com.norrivik.engine.tracking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norrivik.engine.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallBroadcastReceiverTest
{
	private static final String ACTION = "com.android.vending.INSTALL_REFERRER";

	private static void sendAndCheckHandOn(Intent intent, String referrer)
	{
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		for (String[] r : new String[][] { { "SponsorPay", "InstallReferrerReceiver" }, { "MobileAppTracker", "Tracker" }, { "InMobi", "IMAdTrackerReceiver" } })
			assertTrue(r[0], Host.log(r[0]).contains(r[1] + " " + ACTION + " referrer " + referrer));
	}

	@Test
	public void referrerIsLoggedWithoutBarePartsOrDebugMode1AndHandedOnWhole()
	{
		// Traced against the expected event, only utm_source=a and debugMode=0 survive. The bare
		// x, the empty utm_content= and k=v=w are all dropped, as is debugMode=1.
		String raw = "utm_source=a&debugMode=1&x&utm_content=&k=v=w&debugMode=0";
		sendAndCheckHandOn(new Intent(ACTION).putExtra("referrer", raw), raw);
		String event = "referrer {referrer=utm_source=a&debugMode=0, version=com.norrivik.toydefense4free:1.2}";
		assertTrue(Host.log("Flurry").toString().contains("logEvent " + event));
		assertTrue(Host.log("InMobi").toString().contains("tagEvent " + event));
	}

	@Test
	public void missingReferrerIsLoggedAsErrorAndStillHandedOn()
	{
		// With no referrer extra, the trackers still get the broadcast with null. The engine log
		// shows a NullPointerException, and no Flurry event is sent.
		sendAndCheckHandOn(new Intent(ACTION), null);
		assertTrue(Host.log("engine").toString().contains("exception: java.lang.NullPointerException"));
		assertFalse(Host.log("Flurry").toString().contains("logEvent referrer"));
	}
}
