// Stand-in for the TelbeVio rewards SDK (com.telbevio.sdk): the outcome of a filter request.
package com.telbevio.sdk;

public interface ResultCallback
{
	void onResult(boolean success);
}
