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
            String shared_pref_1 = Base64.encodeToString(Cipher.encryptWeak(buf), Base64.DEFAULT);
            // Save perferences
            SharedPreferences prefs_1 = getSharedPreferences("database", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs_1.edit();
            editor.putString("files", shared_pref_1);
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
            String shared_pref_2 = Base64.encodeToString(Cipher.encryptWeak(buf), Base64.DEFAULT);
            //save perferences
            editor.putString("transations", shared_pref_2);
            editor.commit();
            //end save perferences
        }
        catch (Exception e)
        {
            Error.processException("SharedPrefServerActivity", e);
        }

        android.util.Log.d("Srv", "send resulback");
        Intent i = new Intent(EngineApp.msGoogleFullVersion + ".RESULT_ACTION");
        // The preferences are private: the caller gets them in the result
        SharedPreferences prefs = getSharedPreferences("database", Context.MODE_PRIVATE);
        i.putExtra("files", prefs.getString("files", null));
        i.putExtra("transations", prefs.getString("transations", null));
        setResult(RESULT_OK, i);
    }
}
