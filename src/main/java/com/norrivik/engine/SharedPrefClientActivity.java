/*
 * Asks an activity in the package named by EngineApp.msGoogleXmasFullVersion for a database
 * snapshot and restores it locally. onCreate records the static instance and at once starts
 * SharedPrefServerActivity by explicit component. The answer arrives in onActivityResult: two
 * Base64 extras are decoded, passed through Cipher.decryptWeak and handed to DbBackup as files and
 * then as transactions. Whatever happens during the restore, the activity then returns RESULT_OK
 * with a fixed action and finishes.
 */
package com.norrivik.engine;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

public class SharedPrefClientActivity extends Activity
{
    /**
     * Request code that onActivityResult checks to recognise the server's answer.
     */
    public static final int msSharedPrefRequestCode = 1;
    /**
     * Set in onCreate and never cleared, so getInstance returns the most recently created
     * activity, or null before any exists.
     */
    private static SharedPrefClientActivity instance;
    public static SharedPrefClientActivity getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        android.util.Log.d("SharedPrefClientActivity", "onCreate");
        SharedPrefClientActivity.instance = this;
        super.onCreate(savedInstanceState);
        
        getSharedProperty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Restoring needs a running EngineActivity and its DatabaseHelper. If either is missing,
        // or the request code or result code doesn't match, the data is ignored and the activity
        // still finishes below.
        EngineActivity ea_inst = EngineActivity.getInstance();
        if (ea_inst != null)
        {
            DatabaseHelper dbh = DatabaseHelper.getHelper(ea_inst);
            if (dbh != null)
            {
                if (requestCode == msSharedPrefRequestCode && resultCode == RESULT_OK)
                {
                    try {
                        Bundle pref = data.getExtras();
                        // The keys "files" and "transations" must match what
                        // SharedPrefServerActivity puts in its result. A missing key yields "No
                        // Value", which is passed to the decoder.
                        String enc_database = pref.getString("files", "No Value");
                        byte[] buf = null;
                        try
                        {
                            buf = Base64.decode(enc_database, Base64.DEFAULT);
                            buf = Cipher.decryptWeak(buf);
                        }
                        catch (Exception e)
                        {
                            Error.processException("SharedPrefClientActivity", e);
                        }
                        String database_str = new String(buf);
                        android.util.Log.d("SharedPrefClientActivity", database_str);
                        // Files are restored before transactions. A failure in restoreFiles goes
                        // to the outer catch and skips the transaction restore.
                        DbBackup.restoreFiles(dbh, buf);

                        String enc_transactions = pref.getString("transations", "No Value");

                        buf = null;
                        try
                        {
                            buf = Base64.decode(enc_transactions, Base64.DEFAULT);
                            buf = Cipher.decryptWeak(buf);
                        }
                        catch (Exception e)
                        {
                            Error.processException("SharedPrefClientActivity", e);
                        }
                        String transactions_str = new String(buf);
                        android.util.Log.d("SharedPrefClientActivity", transactions_str);

                        // Failures while restoring transactions are reported here and don't reach
                        // the outer handler.
                        try
                        {
                            DbBackup.restoreTransactions(dbh, buf);
                        }
                        catch (Exception e)
                        {
                            Error.processException("SharedPrefClientActivity", e);
                        }
                    } catch (Exception e1) {
                        Error.processException("SharedPrefClientActivity", e1);
                    }
                }
            }
        }

        android.util.Log.d("SharedPrefClientActivity", "onActivityResult");
        // The result is always RESULT_OK, even when nothing was restored.
        Intent result = new Intent("com.norrivik.engine.RESULT_ACTION");
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    public void getSharedProperty()
    {
        Intent sharePrefIntent = new Intent();
        
        // Starts the activity by class name inside the package held in
        // EngineApp.msGoogleXmasFullVersion, so that package has to contain it.
        ComponentName cn = new ComponentName(EngineApp.msGoogleXmasFullVersion, "com.norrivik.engine.SharedPrefServerActivity");
        
        sharePrefIntent.setComponent(cn);
        startActivityForResult(sharePrefIntent, msSharedPrefRequestCode);
    }
    
}
