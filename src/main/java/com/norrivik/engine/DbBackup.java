package com.norrivik.engine;

import com.norrivik.payment.PaymentTransaction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the backup formats that BackupAgent writes. The whole database (backupAll) is a magic
 * number and the files and transactions backups as two length-prefixed blocks. Data is read in
 * full before anything is written, so bad data restores nothing.
 */
public final class DbBackup
{
	static final int FILES_MAGIC = 0x46494c31;
	static final int TRANSACTIONS_MAGIC = 0x54524e31;
	private static final int ALL_MAGIC = 0x414c4c31;

	public static byte[] backupAll(DatabaseHelper dbh) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(ALL_MAGIC);
		for (byte[] block : new byte[][] { BackupAgent.backupFiles(null, dbh), BackupAgent.backupTransactions(null, dbh) })
		{
			out.writeInt(block.length);
			out.write(block);
		}
		return bytes.toByteArray();
	}

	/**
	 * Replaces the database's files and transactions with those of a backupAll blob.
	 */
	public static boolean restoreAll(DatabaseHelper dbh, byte[] data)
	{
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			if (in.readInt() != ALL_MAGIC)
				return false;
			Map<String, byte[]> files = readFiles(readBlock(in));
			List<PaymentTransaction> transactions = readTransactions(readBlock(in));
			// The database is emptied, so the transactions keep their ids: the ids a resend hands
			// to the engine stay the ones purchaseProcessed finds.
			dbh.clear();
			save(dbh, files, transactions);
			return true;
		}
		catch (Exception e)
		{
			Error.processException("restoreAll", e);
			return false;
		}
	}

	public static boolean restoreFiles(DatabaseHelper dbh, byte[] data)
	{
		try
		{
			save(dbh, readFiles(data), new ArrayList<PaymentTransaction>());
			return true;
		}
		catch (Exception e)
		{
			Error.processException("restoreFiles", e);
			return false;
		}
	}

	/**
	 * The transactions are added as new rows, beside those the database holds.
	 */
	public static boolean restoreTransactions(DatabaseHelper dbh, byte[] data)
	{
		try
		{
			List<PaymentTransaction> transactions = readTransactions(data);
			for (PaymentTransaction pt : transactions)
				pt.internalId = 0;
			save(dbh, new LinkedHashMap<String, byte[]>(), transactions);
			return true;
		}
		catch (Exception e)
		{
			Error.processException("restoreTransactions", e);
			return false;
		}
	}

	/**
	 * A transaction with an id is written under it, one without (internalId 0) as a new row.
	 */
	private static void save(DatabaseHelper dbh, Map<String, byte[]> files, List<PaymentTransaction> transactions)
	{
		for (Map.Entry<String, byte[]> f : files.entrySet())
			dbh.saveFile(f.getKey(), f.getValue());
		for (PaymentTransaction pt : transactions)
			dbh.saveTransaction(pt);
	}

	private static byte[] readBlock(DataInputStream in) throws IOException
	{
		byte[] block = new byte[in.readInt()];
		in.readFully(block);
		return block;
	}

	private static Map<String, byte[]> readFiles(byte[] data) throws IOException
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		if (in.readInt() != FILES_MAGIC)
			throw new IOException("not a files backup");
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		for (int n = in.readInt(); n > 0; n--)
		{
			String name = in.readUTF();
			files.put(name, readBlock(in));
		}
		return files;
	}

	private static List<PaymentTransaction> readTransactions(byte[] data) throws IOException
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		if (in.readInt() != TRANSACTIONS_MAGIC)
			throw new IOException("not a transactions backup");
		List<PaymentTransaction> res = new ArrayList<PaymentTransaction>();
		for (int n = in.readInt(); n > 0; n--)
		{
			PaymentTransaction pt = new PaymentTransaction();
			pt.internalId = in.readLong();
			pt.paymentId = readString(in);
			pt.paymentSystem = readString(in);
			pt.quantity = in.readInt();
			pt.time = in.readLong();
			pt.processingTime = in.readLong();
			pt.customData = readString(in);
			res.add(pt);
		}
		return res;
	}

	static void writeString(DataOutputStream out, String s) throws IOException
	{
		out.writeBoolean(s != null);
		if (s != null)
			out.writeUTF(s);
	}

	private static String readString(DataInputStream in) throws IOException
	{
		return in.readBoolean() ? in.readUTF() : null;
	}
}
