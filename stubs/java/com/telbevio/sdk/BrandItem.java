// Stand-in for the TelbeVio rewards SDK (com.telbevio.sdk): a brand's id and name.
package com.telbevio.sdk;

class BrandItem
{
	final int id;
	final String name;

	BrandItem(int id, String name)
	{
		this.id = id;
		this.name = name;
	}
}
