package com.norrivik.engine;

import android.view.View;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.PromoCodeServer;
import standin.PushRegistryServer;

/**
 * The start: does the host's part for the app under Robolectric. It starts the stand-in servers,
 * gives the installed package a signing certificate, launches EngineActivity from the launcher
 * intent, resumes it, drives the renderer as the GL system would, prints the view tree, then
 * pauses, stops and destroys it. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		PromoCodeServer promo = PromoCodeServer.start("WELCOME", "NORRIVIK");
		PushRegistryServer registry = PushRegistryServer.start(0);
		System.setProperty("poonkle.registry.url", registry.getUrl());
		try
		{
			ActivityController<EngineActivity> controller = Host.launch();
			EngineActivity activity = controller.get();
			System.out.println("start: launched " + activity.getIntent());

			EngineGLSurfaceView view = (EngineGLSurfaceView) activity.findViewById(R.id.engine_game_view);
			android.opengl.GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
			renderer.onSurfaceCreated(null, new EGLConfig() {});
			renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
			for (int i = 0; i < 6; i++)
				renderer.onDrawFrame(null);

			registry.awaitBodies(1, 5000);
			Host.sync();
			printTree(activity.getWindow().getDecorView(), "");

			controller.pause().stop().destroy();
			System.out.println("start: registry received " + registry.getBodies());
		}
		finally
		{
			promo.stop();
			registry.stop();
		}
	}

	private static void printTree(View v, String indent)
	{
		String id = v.getId() > 0 ? " @" + v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println(indent + v.getClass().getName() + id + " " + (v.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTree(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
