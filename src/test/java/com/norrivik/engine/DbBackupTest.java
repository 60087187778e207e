/*
 * Exercises backup and restore of the game database through three routes. The first is the Amazon
 * Whispersync blob, uploaded on destroy and read back on the next launch. The second is the
 * Android BackupManager with its BackupAgent. The third is the profile handed over by the other
 * full-version app through SharedPrefClientActivity and SharedPrefServerActivity. Tests compare a
 * text snapshot of files and transactions taken before and after, and check whether a restore
 * tells the engine to reload its profile.
 */
package com.norrivik.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.whispersync.SynchronizeBlobProgressRequest;
import com.amazon.ags.api.whispersync.WhisperSyncClient;
import com.norrivik.payment.PaymentTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DbBackupTest
{
	/**
	 * Both package names are captured once so reset can put them back after a test overwrites
	 * them.
	 */
	private static final String FULL = EngineApp.msGoogleFullVersion, XMAS = EngineApp.msGoogleXmasFullVersion;

	@After
	public void reset()
	{
		EngineApp.msGoogleFullVersion = FULL;
		EngineApp.msGoogleXmasFullVersion = XMAS;
		// Clearing the static sBlob drops the cloud copy a test leaves behind, so the next test
		// starts without one.
		ReflectionHelpers.setStaticField(WhisperSyncClient.class, "sBlob", null);
	}

	private static DatabaseHelper db()
	{
		return DatabaseHelper.getHelper(EngineActivity.getInstance());
	}

	/** A launch without a cloud copy, and data in every field and both kinds of file. */
	private static ActivityController<EngineActivity> launchWithData()
	{
		// With no cloud copy the launch treats the user as new, which the first test reads from
		// the log.
		ReflectionHelpers.setStaticField(WhisperSyncClient.class, "sBlob", null);
		ActivityController<EngineActivity> c = Host.launch();
		// One non-empty and one empty file, since getFilesList lists them differently depending on
		// its flag.
		db().saveFile("p", "v1".getBytes());
		db().saveFile("e", new byte[0]);
		PaymentTransaction t = new PaymentTransaction();
		t.paymentId = "coins";
		t.quantity = 2;
		t.time = 5;
		t.processingTime = 7;
		t.customData = "r";
		db().saveTransaction(t);
		return c;
	}

	/**
	 * The snapshot joins the full file list, the contents of p, and each transaction's text with
	 * its first run of digits removed, so snapshots taken before and after a restore can match
	 * even where that number differs.
	 */
	private static String state()
	{
		String s = db().getFilesList(true) + new String(db().getFile("p"));
		for (PaymentTransaction t : db().getTransactions())
			s += t.toString().replaceFirst("\\d+", "");
		return s;
	}

	@Test
	public void destroyAfterAChangeUploadsTheDatabaseAndTheNextLaunchRestoresIt()
	{
		ActivityController<EngineActivity> c = launchWithData();
		assertTrue(Host.log("EngineActivity").toString().contains("isNewUser = true"));
		assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
		String saved = state();
		// Destroying after the data changed uploads the database under the name profile.
		c.pause().stop().destroy();
		assertTrue(Host.log("AmazonGames").toString().contains("synchronizeProgress profile "));
		// This local change comes after the upload, so the relaunch must bring back the uploaded
		// v1 snapshot rather than keep v2.
		db().saveFile("p", "v2".getBytes());
		c = Host.launch();
		assertTrue(Host.log("EngineActivity").toString().contains("isNewUser = false"));
		assertEquals(saved, state());
		assertTrue(Host.engine().contains("nativeReloadProfile()"));
		// the name read back from the preferences: the same name is not uploaded again
		c.pause().stop().destroy();
		EngineActivity.runBackup("profile");
		assertEquals(1, Host.log("AmazonGames").stream().filter(m -> m.startsWith("synchronizeProgress")).count());
	}

	@Test
	public void withoutWhispersyncDestroyAfterAChangeAsksThePlatformWhoseAgentRoundTrips() throws Exception
	{
		for (int i = 0; i < 2; i++)
		{
			ActivityController<EngineActivity> c = i == 0 ? launchWithData() : Host.launch();
			// With agcEnabled off, destroy asks BackupManager instead of Whispersync; each round
			// expects exactly one dataChanged call.
			ReflectionHelpers.setField(c.get(), "agcEnabled", false);
			c.pause().stop().destroy();
			ShadowBackupManager bm = Shadow.extract(new BackupManager(c.get()));
			assertEquals(1, bm.getDataChangedCount());
		}
		BackupAgent agent = Robolectric.buildBackupAgent(BackupAgent.class).create().get();
		BackupDataOutput out = BackupDataOutputFactory.newInstance();
		// The agent writes its entities into a Robolectric BackupDataOutput; null state
		// descriptors are enough here.
		agent.onBackup(null, out, null);
		String saved = state();
		// Emptying the database first makes the final match proof that onRestore put everything
		// back.
		db().clear();
		List<String> keys = new ArrayList<String>();
		BackupDataInputBuilder in = BackupDataInputBuilder.newBuilder();
		for (BackupDataEntity e : ((ShadowBackupDataOutput) Shadow.extract(out)).getEntities())
		{
			keys.add(e.key());
			in.addEntity(e);
		}
		// Exactly two entities must be written, in this order and under these keys.
		assertEquals(Arrays.asList("files", "transations"), keys);
		// 15 is passed as the app version code that onRestore receives.
		agent.onRestore(in.build(), 15, null);
		assertEquals(saved, state());
	}

	@Test
	public void revertRestoresTheCloudCopyAndBadDataRestoresNothing() throws Exception
	{
		launchWithData();
		String saved = state();
		// The raw bytes of backupAll are kept so a truncated copy can be sent later.
		byte[] blob = DbBackup.backupAll(db());
		// The cloud copy is stored under v1 before the local file changes, so showBackupManager
		// has an older copy to revert to.
		EngineActivity.runBackup("v1");
		db().saveFile("p", "v2".getBytes());
		EngineActivity.showBackupManager();
		Host.sync();
		assertEquals(saved, state());
		assertTrue(Host.engine().contains("nativeReloadProfile()"));
		// Clearing the log lets the last check see that the bad data brings no
		// nativeReloadProfile.
		ShadowLog.clear();
		db().saveFile("p", "v2".getBytes());
		saved = state();
		SynchronizeBlobProgressRequest r = new SynchronizeBlobProgressRequest(EngineActivity.mWhispersyncBlobCallback);
		// Cutting the last byte off makes the blob unusable; the restore must then leave the v2
		// state untouched.
		r.setData(Arrays.copyOf(blob, blob.length - 1));
		AmazonGamesClient.getInstance().getWhisperSyncClient().synchronizeProgress(r);
		EngineActivity.showBackupManager();
		Host.sync();
		assertEquals(saved, state());
		assertFalse(Host.engine().contains("nativeReloadProfile()"));
	}

	@Test
	public void newUserOfTheFullVersionTakesTheProfileOfTheOtherFullVersion()
	{
		launchWithData();
		String saved = state();
		Activity server = Robolectric.buildActivity(SharedPrefServerActivity.class).create().get();
		// the other app's preferences are private to it: the data comes in the result
		server.getSharedPreferences("database", 0).edit().clear().commit();
		// With the database empty and both full-version names set to this package, the launch
		// counts as a new full-version user and asks the other app for its profile.
		db().clear();
		EngineApp.msGoogleFullVersion = EngineApp.msGoogleXmasFullVersion = RuntimeEnvironment.getApplication().getPackageName();
		EngineActivity ea = Host.launch().get();
		IntentForResult client = shadowOf(ea).getNextStartedActivityForResult();
		// The client is built from the intent EngineActivity started, and in turn starts the
		// server for a result.
		Activity cl = Robolectric.buildActivity(SharedPrefClientActivity.class, client.intent).create().get();
		IntentForResult srv = shadowOf(cl).getNextStartedActivityForResult();
		assertEquals(SharedPrefServerActivity.class.getName(), srv.intent.getComponent().getClassName());
		// Feeding the server's result to the client writes the profile back, so the snapshot
		// already matches before EngineActivity hears of it.
		shadowOf(cl).receiveResult(srv.intent, shadowOf(server).getResultCode(), shadowOf(server).getResultIntent());
		assertEquals(saved, state());
		// The engine reloads its profile only once EngineActivity receives the client's result
		// code.
		shadowOf(ea).receiveResult(client.intent, shadowOf(cl).getResultCode(), null);
		Host.sync();
		assertTrue(Host.engine().contains("nativeReloadProfile()"));
	}

	@Test
	public void cipherIsItsOwnInverseAndKeepsNull()
	{
		byte[] b = new byte[300];
		assertNull(Cipher.encryptWeak(null));
		assertNull(Cipher.decryptWeak(null));
		// A zeroed 300-byte buffer must change when encrypted and come back unchanged when
		// decrypted, so decryptWeak undoes encryptWeak.
		assertFalse(Arrays.equals(b, Cipher.encryptWeak(b)));
		assertArrayEquals(b, Cipher.decryptWeak(Cipher.encryptWeak(b)));
	}
}
