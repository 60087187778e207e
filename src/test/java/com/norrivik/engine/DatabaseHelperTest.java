/*
 * Checks both stores of DatabaseHelper on one launch. getFilesList(true) also lists the empty
 * file. saveTransaction inserts, or updates by id, and the transactions can be fetched, filtered
 * and deleted. Each write moves the modification time forward.
 */
package com.norrivik.engine;

import static org.junit.Assert.*;

import com.norrivik.payment.PaymentTransaction;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest
{
	@Test
	public void databaseKeepsFilesAndTransactions()
	{
		DatabaseHelper d = DatabaseHelper.getHelper(Host.launch().get());
		long t0 = d.getDbModificationTime();
		d.saveFile("p", "v1".getBytes());
		d.saveFile("e", new byte[0]);
		assertEquals(Arrays.asList("p"), d.getFilesList(false));
		assertEquals(Arrays.asList("e", "p"), d.getFilesList(true));
		PaymentTransaction a = new PaymentTransaction(), b = new PaymentTransaction();
		long id = d.saveTransaction(a);
		d.saveTransaction(b);
		a.processingTime = 9;
		// Saving a again returns the same id, so the stored row is updated in place rather than
		// duplicated.
		assertEquals(id, d.saveTransaction(a));
		assertEquals(9, d.getTransaction(id).processingTime);
		// b never had processingTime set, and the filter for a negative value finds it, so the
		// default stored value is below zero.
		assertEquals(b.internalId, d.getTransactions(o -> ((PaymentTransaction) o).processingTime < 0).get(0).internalId);
		d.deleteTransaction(id);
		assertNull(d.getTransaction(id));
		assertEquals(1, d.getTransactions().size());
		assertTrue(d.getDbModificationTime() > t0);
	}
}
