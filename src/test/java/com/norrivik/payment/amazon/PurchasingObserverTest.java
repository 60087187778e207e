package com.norrivik.payment.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.norrivik.engine.DatabaseHelper;
import com.norrivik.engine.EngineActivity;
import com.norrivik.engine.Host;
import com.norrivik.payment.PaymentManager;
import com.norrivik.payment.PaymentTest;
import com.norrivik.payment.PaymentTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchasingObserverTest
{
	@Test
	public void anUnpaidPurchaseIsDeletedWithOnErrorAndAPaidOneGivesOnPurchase()
	{
		EngineActivity a = Host.launch().get();
		DatabaseHelper dbh = DatabaseHelper.getHelper(a);
		// A request name with no mapping is refused.
		assertFalse(PaymentManager.purchase("nothing"));
		assertTrue(PaymentManager.purchase("coins_small"));
		List<PaymentTransaction> all = dbh.getTransactions();
		PaymentTransaction t = all.get(all.size() - 1);
		// Before the answer, the transaction has time 0 and is an active request found by its
		// customData.
		assertEquals(0, t.time);
		assertNotNull(PaymentManager.getInstance().getActiveRequest(new RequestByIdFilter().setId(t.customData)));
		Host.sync();
		// After the unpaid answer, one transaction fewer remains and the engine gets OnError with
		// an empty id.
		assertEquals(all.size() - 1, dbh.getTransactions().size());
		assertTrue(Host.engine().contains("payment.OnError(coins_small, 1, )"));
		long id = PaymentTest.buy("coins_large");
		assertTrue(dbh.getTransaction(id).time > 0);
		assertTrue(Host.engine().contains("payment.OnPurchase(sku.coins.large, 1, " + id + ")"));
	}

	@Test
	public void purchaseUpdatesStoreNewEntitlementsPageByPageOfTheUserOnly()
	{
		PurchasingManager.setUserId("u7");
		try
		{
			EngineActivity a = Host.launch().get();
			// full_version is already stored, so its entitlement below must not add a second copy.
			PaymentTest.buy("full_version");
			for (String sku : new String[] { "sku.full_version", "sku.coins.large", "sku.coins.small" })
				PurchasingManager.addEntitledReceipt(sku);
			// The user-id request is what fetches the entitlements added above.
			PurchasingManager.initiateGetUserIdRequest(); // as at each start
			Host.sync();
			// Entitlements that arrive after the user changes to u8 are not stored.
			PurchasingManager.setUserId("u8");
			PurchasingManager.addEntitledReceipt("sku.other");
			PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
			Host.sync();
			List<String> names = new ArrayList<String>();
			for (PaymentTransaction t : DatabaseHelper.getHelper(a).getTransactions())
				names.add(t.paymentId);
			assertEquals(Arrays.asList("full_version", "coins_large", "coins_small"), names);
			// The offset is saved in preferences named after the user id: three receipts gave "3".
			assertEquals("3", a.getSharedPreferences("u7", 0).getString("offset", null));
		}
		finally
		{
			PurchasingManager.setUserId("user-1");
		}
	}
}
