package com.norrivik.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.norrivik.payment.PaymentTransaction;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.PromoCodeServer;

@RunWith(RobolectricTestRunner.class)
public class MailAndPromoCodeTest
{
	/**
	 * Gives the intent inside the chooser, or null when no activity was started.
	 * peekNextStartedActivity leaves the chooser in the queue, so a caller can peek it again to
	 * send a result back.
	 */
	private static Intent mail(EngineActivity a, String name, int id)
	{
		EngineActivity.sendEmail(name, id);
		Intent chooser = shadowOf(a).peekNextStartedActivity();
		return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void supportMailFillsTheTemplateAndItsResultReachesTheEngine()
	{
		EngineActivity a = Host.launch().get();
		// The test expects the subject to end with this id in brackets, after the package name and
		// 1.2.15.
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		Intent send = mail(a, "support", 5);
		assertEquals("support@norrivik.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Support request: " + a.getPackageName() + " 1.2.15 (dev1)", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent chooser = shadowOf(a).peekNextStartedActivity();
		// Two results go to the same chooser. The expected log maps RESULT_OK to a first argument
		// of 2 and RESULT_CANCELED to 0.
		shadowOf(a).receiveResult(chooser, EngineActivity.RESULT_OK, null);
		shadowOf(a).receiveResult(chooser, EngineActivity.RESULT_CANCELED, null);
		Host.sync();
		// Type 1 of the template overrides the id 5
		List<String> engine = Host.engine();
		// Only the last two entries are compared, so engine lines written during launch do not
		// matter.
		assertEquals("[mailSended(2, 1), mailSended(0, 1)]", engine.subList(engine.size() - 2, engine.size()).toString());
	}

	@Test
	public void supportAttachmentHoldsThreeBlocksThatOnStartClears() throws Exception
	{
		ActivityController<EngineActivity> c = Host.launch();
		DatabaseHelper dbh = DatabaseHelper.getHelper(c.get());
		// Seeding a file and a transaction gives the second and third blocks real content to
		// compare.
		dbh.saveFile("profile", new byte[] { 1, 2, 3 });
		PaymentTransaction pt = new PaymentTransaction();
		pt.paymentId = "p1";
		dbh.saveTransaction(pt);
		File file = new File(((Uri) mail(c.get(), "support", 0).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		byte[][] blocks = new byte[3][];
		for (int i = 0; i < 3; i++)
		{
			// Each block is a 4-byte length read by readInt, followed by that many bytes, and is
			// decrypted on its own.
			blocks[i] = new byte[in.readInt()];
			in.readFully(blocks[i]);
			blocks[i] = Cipher.decryptWeak(blocks[i]);
		}
		// Reading -1 here shows that nothing follows the third block.
		assertEquals(-1, in.read());
		in.close();
		assertTrue(new String(blocks[0]).startsWith("CONFIGURATION:"));
		assertArrayEquals(BackupAgent.backupFiles(null, dbh), blocks[1]);
		assertArrayEquals(BackupAgent.backupTransactions(null, dbh), blocks[2]);
		// A stop and then a start must delete the attachment file.
		c.stop().start();
		assertFalse(file.exists());
	}

	@Test
	public void unknownTemplateSendsNothingAndNoMailClientShowsTheToast()
	{
		EngineActivity a = Host.launch().get();
		assertNull(mail(a, "nomail", 7));
		// With checkActivities(true), Robolectric's startActivity throws when no activity resolves
		// the intent. That is the case in which the toast is expected.
		shadowOf(a.getApplication()).checkActivities(true);
		EngineActivity.sendEmail("support", 7);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Remembers the log size so that only lines written after this call count. Polls up to 100
	 * times, 50 ms apart (about 5 s), and returns null if no promocodeChecked line appears.
	 */
	private static String check(String code) throws Exception
	{
		int n = Host.engine().size();
		EngineActivity.checkPromocode(code);
		// A non-null parent means the overlay is attached right after the call.
		assertNotNull(ReflectionHelpers.<View>getField(EngineActivity.getInstance(), "mProgressFramelayout").getParent());
		for (int i = 0; i < 100; i++)
		{
			Host.sync();
			for (String line : Host.engine().subList(n, Host.engine().size()))
				if (line.startsWith("promocodeChecked"))
				{
					assertNull(ReflectionHelpers.<View>getField(EngineActivity.getInstance(), "mProgressFramelayout").getParent());
					return line;
				}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void checkPromocodePostsTheCodeAndGivesTheEngineTheAnswer() throws Exception
	{
		PromoCodeServer server = PromoCodeServer.start("WELCOME");
		try
		{
			EngineActivity a = Host.launch().get();
			// With no account on the device, the posted email is empty.
			assertEquals("promocodeChecked(1)", check("BAD"));
			assertTrue(server.requests.toString().contains("{promo_code=BAD, email=, app_id="));
			// Once a com.google account exists, its name is sent as the email.
			shadowOf(AccountManager.get(a)).addAccount(new Account("me@example.com", "com.google"));
			assertEquals("promocodeChecked(0)", check("WELCOME"));
			assertTrue(server.requests.toString().contains("{promo_code=WELCOME, email=me@example.com, app_id=" + a.getPackageName() + "}"));
			// errorCode 3: this email used the code already
			assertEquals("promocodeChecked(0)", check("WELCOME"));
			// mPromoCodeUrl is static, so changing it redirects the checks that follow. This
			// address also yields 2.
			EngineActivity.mPromoCodeUrl = "http://127.0.0.1:47123/other";
			assertEquals("promocodeChecked(2)", check("WELCOME"));
			// no server there: the request fails
			EngineActivity.mPromoCodeUrl = "http://127.0.0.1:1/promo";
			assertEquals("promocodeChecked(2)", check("WELCOME"));
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void purchaseProcessedPostsTheDefaultPromoCodeWithThePurchaseId() throws Exception
	{
		PromoCodeServer server = PromoCodeServer.start();
		try
		{
			EngineActivity a = Host.launch().get();
			PaymentTransaction pt = new PaymentTransaction();
			pt.paymentId = "pay-7";
			// saveTransaction returns the id that purchaseProcessed takes.
			EngineActivity.purchaseProcessed(DatabaseHelper.getHelper(a).saveTransaction(pt));
			String posted = "{promo_code=0013TDI, email=, app_id=" + a.getPackageName() + ", purchaseId=pay-7}";
			// Waits up to about 5 s for the post to reach the server.
			for (int i = 0; i < 100 && !server.requests.toString().contains(posted); i++)
				Thread.sleep(50);
			assertTrue(server.requests.toString().contains(posted));
		}
		finally
		{
			server.stop();
		}
	}
}
