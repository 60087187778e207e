/*
 * Exports the local database to the client activity that starts this one for a result. onCreate
 * runs sharePref and finishes at once, so sharePref has to set the result itself. sharePref backs
 * up files and transactions through BackupAgent, passes each through Cipher.encryptWeak and
 * Base64-encodes it. It stores both strings in the private "database" preferences and then copies
 * them into the result Intent.
 */
package com.norrivik.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

public class SharedPrefServerActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        android.util.Log.d("SharedPrefServerActivity", "onCreate");
        super.onCreate(savedInstanceState);

        sharePref();

        finish();
    }

    public void sharePref()
    {
        try
        {
            // The return leaves sharePref entirely, so no result is set and the caller gets the
            // activity's default canceled result.
            DatabaseHelper dbh = DatabaseHelper.getHelper(SharedPrefServerActivity.this);
            if (dbh == null)
                return;

            byte[] buf = null;
            try
            {
                buf = BackupAgent.backupFiles(null, dbh);
            }
            catch (Exception e)
            {
                // just skip
                android.util.Log.e("SharedPrefServerActivity", "BackupAgent.backupFiles");
            }
            String files = Base64.encodeToString(Cipher.encryptWeak(buf), Base64.DEFAULT);
            // Save perferences
            SharedPreferences prefs = getSharedPreferences("database", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("files", files);
            // end save perferences

            buf = null;
            try
            {
                buf = BackupAgent.backupTransactions(null, dbh);
            }
            catch (Exception e)
            {
                // just skip
                android.util.Log.e("SharedPrefServerActivity", "BackupAgent.backupTransactions");
            }
            String transactions = Base64.encodeToString(Cipher.encryptWeak(buf), Base64.DEFAULT);
            //save perferences
            editor.putString("transations", transactions);
            // Both strings are committed together, and the result below reads them back from
            // storage. If an exception stops the block before this line, the result carries
            // whatever an earlier run committed, or null.
            editor.commit();
            //end save perferences
        }
        catch (Exception e)
        {
            Error.processException("SharedPrefServerActivity", e);
        }

        android.util.Log.d("Srv", "send resulback");
        // The action is built from EngineApp.msGoogleFullVersion. The client checks only the
        // request code and result code, not this action.
        Intent i = new Intent(EngineApp.msGoogleFullVersion + ".RESULT_ACTION");
        // The preferences are private: the caller gets them in the result
        SharedPreferences prefs = getSharedPreferences("database", Context.MODE_PRIVATE);
        i.putExtra("files", prefs.getString("files", null));
        // The key spelling "transations" is shared with SharedPrefClientActivity and must stay
        // identical on both sides.
        i.putExtra("transations", prefs.getString("transations", null));
        setResult(RESULT_OK, i);
    }
}
