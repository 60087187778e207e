/*
 * Checks that FilterBrandsHandler stores responses in FilterStore and reports each success or
 * failure to a callback.
 */
package com.telbevio.sdk;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterBrandsHandlerTest
{
	static <T> ArrayList<T> list(T... items)
	{
		return new ArrayList<T>(Arrays.asList(items));
	}

	@Test
	public void brandsAreStoredOnceAndSelectionAndIdsOnEverySuccess()
	{
		FilterStore store = FilterStore.get(RuntimeEnvironment.getApplication());
		List<Boolean> told = new ArrayList<Boolean>();
		FilterBrandsHandler handler = new FilterBrandsHandler(store, told::add);
		// Only the first response's brands are kept.
		handler.onSuccess(new FilterResponse(list(new Brand(1, "A"), new Brand(2, "B")), new FilterItem(list(1)), list(1, 2)));
		handler.onSuccess(new FilterResponse(list(new Brand(3, "C")), new FilterItem(list(2, 3)), list(3)));
		handler.onFailure(null);
		// Of the selected ids 2 and 3, only 2 names a stored brand, which gives [B]. The ids are
		// replaced by the latest response.
		assertEquals(list("B"), store.getSelectedBrandNames());
		assertEquals(list(3), store.getIds());
		// Two successes report true and the failure reports false.
		assertEquals(list(true, true, false), told);
	}
}
