// Stand-in for the TelbeVio rewards SDK (com.telbevio.sdk): a brand of the filter answer.
package com.telbevio.sdk;

class Brand extends BrandItem
{
	Brand(int id, String name)
	{
		super(id, name);
	}
}
