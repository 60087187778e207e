/*
 * Drives the bridge from EngineActivity to the native engine and reads back the engine calls
 * logged under the tag engine. Frames, touches, keys, typed text and lifecycle go in through the
 * renderer, the GL view, the edit field and the activity controller. Host.sync drains the GL
 * thread and main looper before the log is compared. Other tests cover tick listeners, GL-thread
 * tasks, language, keep-screen-on, message dialogs, URL opening and the native libraries.
 */
package com.norrivik.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EngineCoreTest
{
	/**
	 * Each listener made by listener() appends its name on begin and a slash plus its name on end,
	 * giving an order trace across ticks.
	 */
	private final List<String> ticks = new ArrayList<String>();

	/**
	 * onBegin runs inside onBeginTick after the name is recorded, so a test can change the
	 * listeners in the middle of a tick.
	 */
	private EngineActivity.ActivityTickListener listener(final String name, final Runnable onBegin)
	{
		return new EngineActivity.ActivityTickListener() {
			@Override
			public void onBeginTick()
			{
				ticks.add(name);
				if (onBegin != null)
					onBegin.run();
			}

			@Override
			public void onEndTick()
			{
				ticks.add("/" + name);
			}
		};
	}

	/**
	 * Slices the engine log from an index taken earlier, so calls made during launch are left out.
	 */
	private List<String> after(int from)
	{
		List<String> e = Host.engine();
		return e.subList(from, e.size());
	}

	@Test
	public void framesInitOnceAfterTheCountdownAndRenderEachFrameBetweenTicks()
	{
		EngineActivity activity = Host.launch().get();
		EngineGLSurfaceView view = (EngineGLSurfaceView) activity.findViewById(R.id.engine_game_view);
		Renderer renderer = view.getEngineRenderer();
		EngineActivity.ActivityTickListener a = listener("a", null);
		activity.addTickListener(a);
		// The same listener is added twice but must be called once per tick, as the trace of
		// single a entries shows.
		activity.addTickListener(a);
		renderer.onSurfaceChanged(null, 800, 480);
		int from = Host.engine().size();
		// Six frames must yield one nativeInit followed by two nativeRender and two tick pairs, so
		// the earlier frames make no engine call and ticks wrap only rendering frames.
		for (int i = 0; i < 6; i++)
			renderer.onDrawFrame(null);
		// nativeInit receives the view's own size, not the 800 by 480 passed to onSurfaceChanged.
		String init = "nativeInit(" + view.getWidth() + ", " + view.getHeight() + ")";
		assertEquals(Arrays.asList(init, "nativeRender()", "nativeRender()"), after(from));
		assertEquals(Arrays.asList("a", "/a", "a", "/a"), ticks);
		activity.removeTickListener(a);
		renderer.onDrawFrame(null);
		// After removal another frame adds nothing, so the trace stays at four entries.
		assertEquals(4, ticks.size());
	}

	@Test
	public void aListenerMayChangeTheListenersDuringItsTick()
	{
		final EngineActivity activity = Host.launch().get();
		final EngineActivity.ActivityTickListener b = listener("b", null);
		// a adds b during its own onBeginTick; b is not called in that tick but is in the next,
		// giving a, a, b.
		activity.addTickListener(listener("a", new Runnable() {
			@Override
			public void run()
			{
				activity.addTickListener(b);
			}
		}));
		EngineActivity.fireBeginTick();
		EngineActivity.fireBeginTick();
		assertEquals(Arrays.asList("a", "a", "b"), ticks);
	}

	/**
	 * Pointer i gets id i+5 and position 10(i+1), 20(i+1), so pointer 0 is id 5 at 10,20 and
	 * pointer 1 is id 6 at 20,40.
	 */
	private static MotionEvent touch(int action, int pointers)
	{
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i + 5;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 * (i + 1);
			coords[i].y = 20 * (i + 1);
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesAndKeysReachTheEngineOnTheGlThread()
	{
		EngineActivity activity = Host.launch().get();
		EngineGLSurfaceView view = (EngineGLSurfaceView) activity.findViewById(R.id.engine_game_view);
		int from = Host.engine().size();
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
		// The pointer index sits above ACTION_POINTER_INDEX_SHIFT, so this is pointer 1, id 6,
		// going down; begin and end calls name only that pointer, while move and cancel list all
		// of them.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 2));
		// KEYCODE_A has the value 29, which is what nativeKeyDown and nativeKeyUp report.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// These calls are queued to the GL thread, so they show in the log only after sync.
		Host.sync();
		assertEquals(Arrays.asList("nativeTouchesBegin(5, 10, 20)", "nativeTouchesBegin(6, 20, 40)",
				"nativeTouchesMove(5:10,20 6:20,40)", "nativeTouchesEnd(6, 20, 40)", "nativeTouchesEnd(5, 10, 20)",
				"nativeTouchesCancel(5:10,20 6:20,40)", "nativeKeyDown(29)", "nativeKeyUp(29)"), after(from));
	}

	@Test
	public void typedTextGoesToTheEngineWithoutItsTrailingNewlineAndComesBackOnFocus()
	{
		EngineActivity activity = Host.launch().get();
		EngineEditText edit = (EngineEditText) activity.findViewById(R.id.engineEditText);
		// The trailing newline is dropped; the log must show nativeInsertText(ok) and, after the
		// arrow, engine text ending in ok.
		edit.getText().append("ok\n");
		Host.sync();
		assertTrue(Host.engine().get(Host.engine().size() - 1), Host.engine().get(Host.engine().size() - 1).matches("nativeInsertText\\(ok\\) -> .*ok"));
		// After deleting the last two characters, the second-to-last entry must leave text ending
		// in o, and the text after the arrow in the last entry is what the field must show on
		// refocus.
		edit.getText().delete(edit.length() - 2, edit.length());
		Host.sync();
		List<String> e = Host.engine();
		assertTrue(e.get(e.size() - 2).matches("nativeDeleteBackward\\(\\) -> .*o"));
		String text = e.get(e.size() - 1).substring(e.get(e.size() - 1).indexOf("-> ") + 3);
		// Moving focus away and back makes the field reload the engine's current text.
		activity.findViewById(R.id.engine_game_view).requestFocus();
		edit.requestFocus();
		Host.sync();
		assertEquals(text, edit.getText().toString());
	}

	@Test
	public void pauseAndResumeReachTheEngine()
	{
		ActivityController<EngineActivity> controller = Host.launch();
		int from = Host.engine().size();
		controller.pause();
		controller.resume();
		Host.sync();
		// Only the first two calls after the mark are compared, since resuming may log more.
		assertEquals(Arrays.asList("nativeOnPause()", "nativeOnResume()"), after(from).subList(0, 2));
	}

	@Test
	public void runOnGlThreadRunsOnTheGlThreadAndDropsTasksBeforeTheView()
	{
		final String[] thread = new String[1];
		// An activity that is built but not set up has no GL view, so its task must be dropped and
		// never write the marker.
		Robolectric.buildActivity(EngineActivity.class).get().runOnGLThread(new Runnable() {
			@Override
			public void run()
			{
				thread[0] = "dropped task ran";
			}
		});
		Host.launch().get().runOnGLThread(new Runnable() {
			@Override
			public void run()
			{
				thread[0] = Thread.currentThread().getName();
			}
		});
		Host.sync();
		assertTrue(thread[0], thread[0].startsWith("GLThread"));
	}

	@Test
	public void currentLanguageOfMainlandChinaIsSimplifiedChinese()
	{
		// The zh-rCN qualifier must map to zh-hans.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		Host.launch();
		assertEquals("zh-hans", EngineActivity.getCurrentLanguage());
	}

	@Test
	public void enableSleepClearsAndSetsKeepScreenOn()
	{
		EngineActivity activity = Host.launch().get();
		// true clears FLAG_KEEP_SCREEN_ON, letting the screen sleep; false sets it again.
		EngineActivity.enableSleep(true);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		EngineActivity.enableSleep(false);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void showMessageShowsTheMessageUnderTheAppNameWithOkOnly()
	{
		Host.launch().get().showMessage("Saved");
		Host.sync();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Norrivik Game", shadowOf(dialog).getTitle().toString());
		assertEquals("Saved", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Only the positive OK button is shown; the negative one exists but is hidden.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void openUrlAddsHttpOnlyWhereTheSchemeIsMissing()
	{
		EngineActivity activity = Host.launch().get();
		EngineActivity.openUrl("norrivik.example/news");
		assertEquals("http://norrivik.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
		EngineActivity.openUrl("market://details?id=x");
		assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void theManifestsAppIsEngineAppAndLoadsTheNativeLibraries()
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof EngineApp);
		// Each name in the nativeLibs array must have a matching loadLibrary line under the engine
		// tag.
		for (String lib : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.nativeLibs))
			assertTrue(lib, Host.log("engine").contains("loadLibrary(" + lib + ")"));
	}
}
