package com.norrivik.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Log;

import com.norrivik.expansions.ExpansionsManager;
import com.norrivik.payment.PaymentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, shared by the start and the tests: the installed package's signing
 * certificate, the launch of EngineActivity from the launcher intent, the GL thread and main
 * looper drained, and the engine stand-in's log lines.
 */
public final class Host
{
	/**
	 * Robolectric makes a new Application per test; the app's own singletons are dropped so they
	 * are made again on it.
	 */
	public static ActivityController<EngineActivity> launch()
	{
		DatabaseHelper old = ReflectionHelpers.getStaticField(DatabaseHelper.class, "sHelper");
		if (old != null)
			old.close();
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "sHelper", null);
		ReflectionHelpers.setStaticField(ExpansionsManager.class, "sInstance", null);
		ReflectionHelpers.setStaticField(PaymentManager.class, "sInstance", null);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
				new Signature[] { new Signature("308201a23082010ba003020102") };
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		ActivityController<EngineActivity> controller = Robolectric.buildActivity(EngineActivity.class, launch).setup();
		sync();
		return controller;
	}

	/**
	 * Runs what the GL thread and the main looper have queued, twice, so that work one posts to
	 * the other is done too.
	 */
	public static void sync()
	{
		for (int i = 0; i < 2; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			final CountDownLatch done = new CountDownLatch(1);
			EngineActivity.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run()
				{
					done.countDown();
				}
			});
			try
			{
				done.await(5, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The calls the engine stand-in logged, oldest first.
	 */
	public static List<String> engine()
	{
		List<String> res = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine"))
			if (item.type == Log.INFO)
				res.add(item.msg);
		return res;
	}

	/**
	 * Messages of a stand-in's (or the app's) tag.
	 */
	public static List<String> log(String tag)
	{
		List<String> res = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			res.add(item.msg);
		return res;
	}
}
