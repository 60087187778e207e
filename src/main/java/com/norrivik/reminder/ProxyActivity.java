/*
 * Acts as the tap target of reminder notifications. It hands the reminder id to EngineApp, clears
 * the reminder notification, starts EngineActivity and finishes itself. If EngineApp.getApp()
 * returns null, it finishes without launching anything.
 */
package com.norrivik.reminder;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norrivik.engine.EngineActivity;
import com.norrivik.engine.EngineApp;

public class ProxyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.v("ProxyActivity", "onCreate" + intent + intent.getExtras());
        EngineApp app = EngineApp.getApp();
        if (app == null) {
            Log.e("ProxyActivity", "EngineApp.getApp() == null");
            finish();
        } else {
            Bundle ext = intent.getExtras();
            // A launch without extras skips the id hand-off but still opens the engine.
            if (ext != null) {
                NotificationManager nm_inst = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                String id = ext.getString(AlarmReceiver.ALARM_ID);
                Log.d("ProxyActivity.onCreate", "Intent from notification. Id = '" + id + "'");
                app.setReminderId(id);
                // Cancels by the shared NOTIFICATION_ID, the only id AlarmReceiver posts with.
                nm_inst.cancel(AlarmReceiver.NOTIFICATION_ID);
            }
            Intent engine_intent = new Intent(this, EngineActivity.class);
            startActivity(engine_intent);
            finish();
        }
    }
}
