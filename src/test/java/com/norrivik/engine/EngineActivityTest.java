/*
 * Launches EngineActivity once and checks what setup builds. The content's first child must be the
 * game root layout, and the GL view must hold a Renderer. The payment expansion must be set up and
 * reported to the engine.
 */
package com.norrivik.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.norrivik.payment.PaymentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EngineActivityTest
{
	@Test
	public void launchShowsTheGameLayoutWithTheRendererAndCreatesTheExpansions()
	{
		EngineActivity activity = Host.launch().get();

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertEquals(R.id.game_root_layout, content.getChildAt(0).getId());
		EngineGLSurfaceView view = (EngineGLSurfaceView) activity.findViewById(R.id.engine_game_view);
		// mRenderer is a private field of the view, so it is read by reflection.
		assertTrue(ReflectionHelpers.getField(view, "mRenderer") instanceof Renderer);
		// PaymentExpansion's CREATE set PaymentManager up, and its NativeListener told the engine
		assertNotNull(PaymentManager.getInstance().getRequest("coins_small"));
		assertTrue(Host.engine().contains("payment.Init()"));
	}
}
