/*
 * SQLite storage with two tables. "files" holds a blob keyed by a unique name. "transactions" has
 * an autoincrement id. There is one instance per process, built on the application context. Each
 * write through this helper stamps an in-memory modification time. Transactions are read back
 * ordered by id, and an optional filter is applied in Java after the query.
 */
package com.norrivik.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrivik.payment.PaymentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's stored files (name to bytes) and the payment transactions, one helper per app.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * queryTransactions passes each PaymentTransaction it reads to this filter. Returning true
	 * keeps it.
	 */
	public interface IObjectFilter
	{
		boolean filter(Object obj);
	}

	private static final String DB_NAME = "engine.db";
	private static final String FILES = "files";
	private static final String TRANSACTIONS = "transactions";
	/**
	 * The order must match the column indexes 0 to 6 that queryTransactions reads.
	 */
	private static final String[] TRANSACTION_COLUMNS = { "id", "payment_id", "payment_system", "quantity", "time", "processing_time", "custom_data" };

	private static DatabaseHelper sHelper;

	private long mModificationTime;

	public static synchronized DatabaseHelper getHelper(Context context)
	{
		// Holding the application context means the singleton does not keep an activity alive.
		if (sHelper == null)
			sHelper = new DatabaseHelper(context.getApplicationContext());
		return sHelper;
	}

	private DatabaseHelper(Context context)
	{
		super(context, DB_NAME, null, 1);
		// File.lastModified returns 0 when the database file does not exist yet.
		mModificationTime = context.getDatabasePath(DB_NAME).lastModified();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE files (name TEXT PRIMARY KEY, data BLOB)");
		db.execSQL("CREATE TABLE transactions (id INTEGER PRIMARY KEY AUTOINCREMENT, payment_id TEXT, payment_system TEXT,"
				+ " quantity INTEGER, time INTEGER, processing_time INTEGER, custom_data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	private void modified()
	{
		// This is wall-clock time and is kept only in memory. A new process starts again from the
		// file's time.
		mModificationTime = System.currentTimeMillis();
	}

	/**
	 * The time of the last change made through this helper, or the database file's time before any.
	 */
	public long getDbModificationTime()
	{
		return mModificationTime;
	}

	/**
	 * Names of the stored files; files without data are listed only when withEmpty is true.
	 */
	public List<String> getFilesList(boolean withEmpty)
	{
		List<String> res = new ArrayList<String>();
		// length(NULL) is NULL, which does not pass the "> 0" test. So without withEmpty, both
		// empty blobs and NULL data are left out.
		String where = withEmpty ? null : "length(data) > 0";
		// The result is sorted by name.
		Cursor c = getReadableDatabase().query(FILES, new String[] { "name" }, where, null, null, null, "name");
		try
		{
			while (c.moveToNext())
				res.add(c.getString(0));
		}
		finally
		{
			c.close();
		}
		return res;
	}

	public byte[] getFile(String name)
	{
		Cursor c = getReadableDatabase().query(FILES, new String[] { "data" }, "name = ?", new String[] { name }, null, null, null);
		try
		{
			// Returns null when no row has that name.
			return c.moveToFirst() ? c.getBlob(0) : null;
		}
		finally
		{
			c.close();
		}
	}

	public void saveFile(String name, byte[] data)
	{
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("data", data);
		// CONFLICT_REPLACE means that saving under an existing name overwrites its data.
		getWritableDatabase().insertWithOnConflict(FILES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		modified();
	}

	/**
	 * Empties both tables.
	 */
	public void clear()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(FILES, null, null);
		db.delete(TRANSACTIONS, null, null);
		modified();
	}

	public List<PaymentTransaction> getTransactions()
	{
		return getTransactions(null);
	}

	/**
	 * The transactions the filter accepts, all of them for a null filter, oldest first.
	 */
	public List<PaymentTransaction> getTransactions(IObjectFilter filter)
	{
		return queryTransactions(null, null, filter);
	}

	public PaymentTransaction getTransaction(long id)
	{
		// id is the primary key, so this matches at most one row.
		List<PaymentTransaction> res = queryTransactions("id = ?", new String[] { Long.toString(id) }, null);
		return res.isEmpty() ? null : res.get(0);
	}

	private List<PaymentTransaction> queryTransactions(String where, String[] args, IObjectFilter filter)
	{
		List<PaymentTransaction> res = new ArrayList<PaymentTransaction>();
		Cursor c = getReadableDatabase().query(TRANSACTIONS, TRANSACTION_COLUMNS, where, args, null, null, "id");
		try
		{
			while (c.moveToNext())
			{
				PaymentTransaction pt = new PaymentTransaction();
				pt.internalId = c.getLong(0);
				pt.paymentId = c.getString(1);
				pt.paymentSystem = c.getString(2);
				pt.quantity = c.getInt(3);
				pt.time = c.getLong(4);
				pt.processingTime = c.getLong(5);
				pt.customData = c.getString(6);
				// The filter runs after each row is read, so the whole table is scanned either
				// way.
				if (filter == null || filter.filter(pt))
					res.add(pt);
			}
		}
		finally
		{
			c.close();
		}
		return res;
	}

	/**
	 * Inserts a transaction without an id, or writes it under its id; returns the id, which is
	 * also set on pt.
	 */
	public long saveTransaction(PaymentTransaction pt)
	{
		ContentValues values = new ContentValues();
		// With an id of 0 or less, the column is left out and SQLite assigns the next
		// autoincrement id. A positive id replaces that row, or inserts it under that id. Example:
		// internalId 7 rewrites row 7. internalId 0 with highest id 7 usually gets 8.
		if (pt.internalId > 0)
			values.put("id", pt.internalId);
		values.put("payment_id", pt.paymentId);
		values.put("payment_system", pt.paymentSystem);
		values.put("quantity", pt.quantity);
		values.put("time", pt.time);
		values.put("processing_time", pt.processingTime);
		values.put("custom_data", pt.customData);
		// insertWithOnConflict returns the row id, or -1 on error, and that value is stored back
		// into pt.
		pt.internalId = getWritableDatabase().insertWithOnConflict(TRANSACTIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		modified();
		return pt.internalId;
	}

	public long saveTransaction(long id, PaymentTransaction pt)
	{
		// Setting the id first makes saveTransaction write under it rather than add a new row.
		pt.internalId = id;
		return saveTransaction(pt);
	}

	public void deleteTransaction(long id)
	{
		// The modification time is updated even when no row had that id.
		getWritableDatabase().delete(TRANSACTIONS, "id = ?", new String[] { Long.toString(id) });
		modified();
	}
}
