package com.norrivik.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amazon.ags.api.whispersync.WhisperSyncClient;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.norrivik.engine.DatabaseHelper;
import com.norrivik.engine.EngineActivity;
import com.norrivik.engine.Host;
import com.norrivik.payment.interfaces.IListener;
import com.norrivik.payment.listeners.NativeListener;
import com.tapjoy.TapjoyConnect;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest
{
	/**
	 * Takes the last element as the newest transaction, so an empty list throws
	 * IndexOutOfBoundsException.
	 */
	static PaymentTransaction last()
	{
		List<PaymentTransaction> all = DatabaseHelper.getHelper(EngineActivity.getInstance()).getTransactions();
		return all.get(all.size() - 1);
	}

	/** A purchase the billing stand-in, set paid by this call, answers; the id of its transaction. */
	public static long buy(String request)
	{
		// The flag is reset in finally, so purchases made outside buy are answered unpaid.
		PurchasingManager.setPaid(true);
		try
		{
			PaymentManager.purchase(request);
			Host.sync();
		}
		finally
		{
			PurchasingManager.setPaid(false);
		}
		return last().internalId;
	}

	@Test
	public void paymentExpansionGivesBothSystemsOneNativeListenerThatTellsTheEngine()
	{
		Host.launch();
		PaymentManager pm = PaymentManager.getInstance();
		IListener l = pm.getPaymentSystem("amazon").getDefaultListener();
		assertTrue(l instanceof NativeListener);
		// Both systems hold the same listener instance.
		assertSame(l, pm.getPaymentSystem("tapjoy").getDefaultListener());
		assertEquals("coins_large", pm.getRequestNameBySku("amazon", "sku.coins.large"));
		l.onCancel("a");
		l.onSent("b");
		l.onRefund("c");
		Host.sync();
		assertTrue(Host.engine().containsAll(Arrays.asList("payment.OnCancel(a)", "payment.OnSent(b)", "payment.OnRefund(c)")));
	}

	@Test
	public void purchaseProcessedStampsTheTransactionAndAnUnknownIdOnlyLogs()
	{
		Host.launch();
		long id = buy("coins_small");
		EngineActivity.purchaseProcessed(id);
		// An id with no transaction adds error 1209 to the engine log instead of stamping
		// anything.
		EngineActivity.purchaseProcessed(-5);
		Host.sync();
		PaymentTransaction t = DatabaseHelper.getHelper(EngineActivity.getInstance()).getTransaction(id);
		assertTrue(t.processingTime >= t.time);
		assertTrue(Host.log("payment").contains("purchaseProcessed " + t));
		assertTrue(Host.log("engine").contains("error 1209"));
	}

	@Test
	public void anUnprocessedPurchaseIsResentSixSecondsAfterTheNextLaunch() throws Exception
	{
		ReflectionHelpers.setStaticField(WhisperSyncClient.class, "sBlob", null);
		ActivityController<EngineActivity> c = Host.launch();
		// Only the first purchase is left unprocessed. Of the three transactions, it is the only
		// one expected to be resent.
		long resent = buy("coins_small"), processed = buy("coins_large");
		EngineActivity.purchaseProcessed(processed);
		PaymentTransaction unanswered = new PaymentTransaction(); // as saved before Amazon answers: time 0
		unanswered.paymentId = "full_version";
		unanswered.paymentSystem = "amazon";
		DatabaseHelper.getHelper(c.get()).saveTransaction(unanswered);
		Host.sync();
		c.pause().stop().destroy();
		ShadowLog.clear();
		Host.launch();
		String line = "payment.OnPurchase(sku.coins.small, 1, " + resent + ")";
		// Polls up to 60 times, 200 ms apart (12 s), which leaves room for the six-second delay.
		for (int i = 0; i < 60 && !Host.engine().contains(line); i++)
		{
			Thread.sleep(200);
			Host.sync();
		}
		assertTrue(Host.engine().contains(line));
		assertFalse(Host.engine().toString().contains("OnPurchase(sku.coins.large"));
		assertFalse(Host.engine().toString().contains("OnPurchase(sku.full_version"));
		// the engine confirms under the id it was given
		assertEquals("coins_small", DatabaseHelper.getHelper(EngineActivity.getInstance()).getTransaction(resent).paymentId);
	}

	@Test
	public void aTapjoyPurchaseBuysItsCurrencysPointsTimesTheMultiplier()
	{
		ActivityController<EngineActivity> c = Host.launch();
		ReflectionHelpers.setStaticField(TapjoyConnect.class, "sPoints", 0);
		// The property is set only around the purchase and is cleared in finally.
		System.setProperty("engine.refuse", "tapjoy.earnedPoints");
		try
		{
			assertTrue(PaymentManager.purchase("offer_coins"));
			TapjoyConnect.awardTapPoints(3);
			c.pause().resume();
			Host.sync();
		}
		finally
		{
			System.clearProperty("engine.refuse");
		}
		PaymentTransaction t = last();
		// 3 awarded points become a quantity of 30, a multiplier of 10 for offer_coins. The pause
		// and resume come before the check.
		assertEquals(30, t.quantity);
		assertTrue(Host.engine().contains("payment.OnPurchase(offer_coins, 30, " + t.internalId + ")"));
		assertTrue(Host.log("Tapjoy").contains("spendTapPoints 3 of 3"));
	}
}
