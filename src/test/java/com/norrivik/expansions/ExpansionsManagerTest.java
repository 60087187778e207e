/*
 * Adds a recording IExpansion to ExpansionsManager's list by reflection. It then checks that a
 * recreate passes all six lifecycle states to it, and that only some activity results are
 * forwarded.
 */
package com.norrivik.expansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.norrivik.engine.EngineActivity;
import com.norrivik.engine.Host;
import com.norrivik.payment.PaymentExpansion;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExpansionsManagerTest
{
	@Test
	public void expansionsGetEveryStateAndTheResultsEngineActivityDoesNotKeep()
	{
		ActivityController<EngineActivity> c = Host.launch();
		ExpansionsManager em = ExpansionsManager.getInstance(c.get());
		assertNotNull(em.getExpansion(PaymentExpansion.class));
		final StringBuilder seen = new StringBuilder();
		List<IExpansion> all = ReflectionHelpers.getField(em, "mExpansions");
		all.add(new IExpansion() {
			public void onActivityStateChange(ActivityState state, Activity a, Handler h)
			{
				seen.append(state + " ");
			}

			public void onActivityResult(Activity a, int request, int result, Intent data)
			{
				seen.append(request + " ");
			}
		});
		// Recreate puts the old activity through pause, stop and destroy, and the new one through
		// create, start and resume. The recorder sees all six, so the new activity reports to the
		// same manager.
		c.recreate();
		c.get().onActivityResult(77, Activity.RESULT_OK, null);
		// The string ends with 77 only, so a result with msSharedPrefClientRequestCode never
		// reaches the expansions.
		c.get().onActivityResult(EngineActivity.msSharedPrefClientRequestCode, Activity.RESULT_OK, null);
		assertEquals("PAUSE STOP DESTROY CREATE START RESUME 77 ", seen.toString());
	}
}
