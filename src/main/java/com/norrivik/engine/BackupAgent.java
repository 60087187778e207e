/*
 * Turns the database into two byte blobs, one for files and one for transactions. Each blob starts
 * with a magic number and a count. onBackup hands them to the backup framework as separate
 * entities. onRestore reads each entity in full and dispatches it by key to DbBackup. backupFiles
 * and backupTransactions also accept a null output and just return the bytes, which is how
 * DbBackup.backupAll builds its combined blob.
 */
package com.norrivik.engine;

import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import com.norrivik.payment.PaymentTransaction;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The platform's backup agent: the stored files and the transactions go as the two entities
 * EngineActivity.FILES and EngineActivity.TRANSATIONS. backupFiles and backupTransactions write
 * the formats DbBackup reads.
 */
public class BackupAgent extends android.app.backup.BackupAgent
{
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException
	{
		DatabaseHelper dbh = DatabaseHelper.getHelper(this);
		backupFiles(data, dbh);
		backupTransactions(data, dbh);
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException
	{
		DatabaseHelper dbh = DatabaseHelper.getHelper(this);
		while (data.readNextHeader())
		{
			// The buffer is sized by getDataSize and filled completely. An entity with any other
			// key is read and then ignored.
			byte[] buf = new byte[data.getDataSize()];
			data.readEntityData(buf, 0, buf.length);
			if (EngineActivity.FILES.equals(data.getKey()))
				DbBackup.restoreFiles(dbh, buf);
			else if (EngineActivity.TRANSATIONS.equals(data.getKey()))
				DbBackup.restoreTransactions(dbh, buf);
		}
	}

	public static byte[] backupFiles(BackupDataOutput data, DatabaseHelper dbh) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Passing true includes names whose data is empty, so those names are backed up too.
		List<String> names = dbh.getFilesList(true);
		out.writeInt(DbBackup.FILES_MAGIC);
		out.writeInt(names.size());
		for (String name : names)
		{
			byte[] file = dbh.getFile(name);
			out.writeUTF(name);
			// Null data is written as length 0, so a restore gets an empty array back, not null.
			// Example: a file "a" with 3 bytes takes 3 bytes for the name (writeUTF) plus 4 for
			// the length plus 3 for the data, 10 bytes in all.
			out.writeInt(file == null ? 0 : file.length);
			if (file != null)
				out.write(file);
		}
		return write(data, EngineActivity.FILES, bytes.toByteArray());
	}

	public static byte[] backupTransactions(BackupDataOutput data, DatabaseHelper dbh) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		List<PaymentTransaction> transactions = dbh.getTransactions();
		out.writeInt(DbBackup.TRANSACTIONS_MAGIC);
		out.writeInt(transactions.size());
		for (PaymentTransaction pt : transactions)
		{
			// The field order must match DbBackup.readTransactions exactly. writeString adds a
			// presence flag so that null strings survive the round trip.
			out.writeLong(pt.internalId);
			DbBackup.writeString(out, pt.paymentId);
			DbBackup.writeString(out, pt.paymentSystem);
			out.writeInt(pt.quantity);
			out.writeLong(pt.time);
			out.writeLong(pt.processingTime);
			DbBackup.writeString(out, pt.customData);
		}
		return write(data, EngineActivity.TRANSATIONS, bytes.toByteArray());
	}

	private static byte[] write(BackupDataOutput data, String key, byte[] buf) throws IOException
	{
		// A null output means the bytes are only built and returned.
		if (data != null)
		{
			data.writeEntityHeader(key, buf.length);
			data.writeEntityData(buf, buf.length);
		}
		return buf;
	}
}
