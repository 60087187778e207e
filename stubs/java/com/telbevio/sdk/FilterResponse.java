// Stand-in for the TelbeVio rewards SDK (com.telbevio.sdk): the brand filter answer (brands, selected brands, ids).
package com.telbevio.sdk;

import java.util.ArrayList;

class FilterResponse extends Response
{
	private final ArrayList<Brand> brands;
	private final FilterItem selected;
	private final ArrayList<Integer> ids;

	FilterResponse(ArrayList<Brand> brands, FilterItem selected, ArrayList<Integer> ids)
	{
		this.brands = brands;
		this.selected = selected;
		this.ids = ids;
	}

	ArrayList<Brand> getBrands()
	{
		return brands;
	}

	FilterItem getSelected()
	{
		return selected;
	}

	ArrayList<Integer> getIds()
	{
		return ids;
	}
}
