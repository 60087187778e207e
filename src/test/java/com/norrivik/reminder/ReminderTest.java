/*
 * Tests of AlarmReceiver and ProxyActivity against Robolectric's alarm and notification shadows.
 * setAlarm schedules one alarm per id, and firing the alarms posts one notification and cancels
 * them. Tapping opens ProxyActivity, which starts EngineActivity and tells the engine which
 * reminder brought the player back.
 */
package com.norrivik.reminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.norrivik.engine.EngineActivity;
import com.norrivik.engine.EngineApp;
import com.norrivik.engine.Host;
import com.norrivik.engine.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest
{
	/**
	 * Each test gets a new instance, so these shadows are fetched once per test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
	private final ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));

	@Test
	public void setAlarmSchedulesOneWakeUpPerIdThatManySecondsAhead()
	{
		long now = System.currentTimeMillis();
		AlarmReceiver.setAlarm("a", "first", 60);
		AlarmReceiver.setAlarm("a", "again", 120);
		AlarmReceiver.setAlarm("b", "other", 30);
		// Setting id a a second time replaces its alarm, which leaves two alarms.
		assertEquals(2, alarms.getScheduledAlarms().size());
		// Discards the alarm returned first, so the next one must be the alarm for a.
		alarms.getNextScheduledAlarm();
		ScheduledAlarm a = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, a.type);
		// The second setAlarm for a wins: 120 s ahead, with a tolerance of 2 s.
		assertEquals(120, (a.triggerAtTime - now) / 1000, 2);
		assertEquals("again", shadowOf(a.operation).getSavedIntent().getStringExtra(AlarmReceiver.ALARM_MSG));
	}

	/** Sends the alarms' broadcasts; the app cancels them. */
	private Notification fire() throws Exception
	{
		// Sends every pending operation, then idles the main looper so that the receivers run.
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
			a.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return notes.getNotification(AlarmReceiver.NOTIFICATION_ID);
	}

	@Test
	public void firedAlarmsPostOneNotificationOpeningProxyWithTheLatestIdAndAreCancelled() throws Exception
	{
		AlarmReceiver.setAlarm("a", "first", 60);
		AlarmReceiver.setAlarm("b", "later", 90);
		Notification n = fire();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Both alarms end up in one notification, which carries the later message and id b.
		assertEquals(1, notes.size());
		assertEquals(R.drawable.ic_launcher, n.icon);
		assertEquals(EngineApp.getAppName(), shadowOf(n).getContentTitle());
		assertEquals("later", shadowOf(n).getBigText());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ProxyActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("b", tap.getStringExtra(AlarmReceiver.ALARM_ID));
	}

	/** Opens ProxyActivity, then what it starts. */
	private Intent open(Intent proxy)
	{
		// setup runs create, start and resume. If ProxyActivity started nothing, null is returned.
		Robolectric.buildActivity(ProxyActivity.class, proxy).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null)
			Robolectric.buildActivity(EngineActivity.class, next).setup();
		return next;
	}

	@Test
	public void tapTellsEngineOnceR1WithoutIdOthersWithId() throws Exception
	{
		Host.launch();
		AlarmReceiver.setAlarm("r1", "m", 60);
		// Tapping the notification starts ProxyActivity, and opening it clears the notification.
		fire().contentIntent.send();
		open(shadowOf(app).getNextStartedActivity());
		assertEquals(0, notes.size());
		Intent proxy = new Intent(app, ProxyActivity.class);
		open(new Intent(proxy).putExtra(AlarmReceiver.ALARM_ID, "r5"));
		// A proxy intent without an id still starts EngineActivity.
		assertEquals(EngineActivity.class.getName(), open(proxy).getComponent().getClassName());
		Robolectric.buildActivity(EngineActivity.class).setup();
		List<String> told = new ArrayList<String>();
		for (String s : Host.engine())
			if (s.startsWith("returnIn"))
				told.add(s);
		// Only two lines appear: r1 gives no id, r5 gives its id, and the id-less proxy and the
		// fresh launch add none.
		assertEquals("[returnInGameFromNotification(), returnInGameFromNotification(r5)]", told.toString());
		// The reminder id is empty again after use.
		assertEquals("", EngineApp.getApp().getReminderId());

		// With no EngineApp instance, ProxyActivity starts nothing.
		ReflectionHelpers.setStaticField(EngineApp.class, "sApp", null);
		assertNull(open(new Intent(proxy).putExtra(AlarmReceiver.ALARM_ID, "r5")));
		ReflectionHelpers.setStaticField(EngineApp.class, "sApp", app);
	}
}
