// Stand-in for the TelbeVio rewards SDK (com.telbevio.sdk): receives a request's answer.
package com.telbevio.sdk;

interface ResponseListener
{
	void onSuccess(Response response);

	void onFailure(Response response);
}
