// Stand-in for the TelbeVio rewards SDK (com.telbevio.sdk): the ids of the selected brands.
package com.telbevio.sdk;

import java.util.ArrayList;

class FilterItem
{
	final ArrayList<Integer> brandIds;

	FilterItem(ArrayList<Integer> brandIds)
	{
		this.brandIds = brandIds;
	}
}
