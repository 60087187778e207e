/*
 * Schedules and delivers local reminder notifications. setAlarm registers an RTC_WAKEUP broadcast
 * back to AlarmReceiver carrying the message and an id, keyed by the id's hash code. When the
 * alarm fires, onReceive posts a notification whose tap opens ProxyActivity with that id, then
 * cancels the matching pending alarm.
 */
package com.norrivik.reminder;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.norrivik.engine.EngineApp;
import com.norrivik.engine.Log;
import com.norrivik.engine.R;

import java.util.Calendar;

public class AlarmReceiver extends WakefulBroadcastReceiver {
	/**
	 * Every reminder is posted with this single notification id, so a new reminder replaces any
	 * reminder that is still showing.
	 */
	public static final int NOTIFICATION_ID = 5678646;
	public static final String ALARM_MSG = "AlarmMessageExt";
	public static final String ALARM_ID = "AlarmMessageId";

	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle ext = intent.getExtras();
        String notification_message = ext.getString(ALARM_MSG);
        String id = ext.getString(ALARM_ID);
		Log.d("onHandleIntent", "sendNotification(" + notification_message + ")");
		sendNotification(context, notification_message, id);
		completeWakefulIntent(intent);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent ar_intent = new Intent(context, AlarmReceiver.class);
		// PendingIntent matching ignores extras, so this bare intent with the same request code,
		// id.hashCode(), finds the alarm registered in setAlarm and cancels it.
		PendingIntent par_intent = PendingIntent.getBroadcast(context, id.hashCode(), ar_intent, 0);
		alarmMgr.cancel(par_intent);
	}
	
    // Put the message into a notification and post it.
    private void sendNotification(Context context, String _msg, String _id) {
    	NotificationManager nm_inst = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
   	  	Intent intent = new Intent(context, ProxyActivity.class);
   	  	intent.putExtra( AlarmReceiver.ALARM_ID, _id );
   	  	// Request code 0 is shared by every reminder, and FLAG_UPDATE_CURRENT rewrites the extras,
   	  	// so a tap carries the id of the latest notification.
   	  	PendingIntent contentIntent = 
   	  		PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
   	  	NotificationCompat.Builder mBuilder =
   	  		new NotificationCompat.Builder(context)
	        .setSmallIcon(R.drawable.ic_launcher)
	        .setContentTitle(EngineApp.getAppName())
	    	.setStyle(new NotificationCompat.BigTextStyle().bigText(_msg))    	
	        .setContentText(_msg);

		mBuilder.setContentIntent(contentIntent);
   	  	nm_inst.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * delay is in seconds, counted from now; for example, 3600 fires one hour later.
	 */
	public static void setAlarm(String id, String msg, final int delay) {
		final Context context = EngineApp.getApp();
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
        Calendar calendar = Calendar.getInstance();
		// The trigger is an absolute wall-clock time, and RTC_WAKEUP fires it even while the
		// device is asleep.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, delay);
		long timeInMillis = calendar.getTimeInMillis();
		if(timeInMillis < 0) {
			Log.d("engine", "setAlarm - cant set2:" + delay );
		}
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra(ALARM_MSG, msg);
		intent.putExtra(ALARM_ID, id);
		// Calling setAlarm again with the same id yields an equal PendingIntent, so the new
		// message replaces the old extras and the new time replaces the earlier alarm.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, timeInMillis, alarmIntent);
	}
}
