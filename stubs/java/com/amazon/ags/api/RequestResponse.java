// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): the answer to a request, which tells the request it answers.
package com.amazon.ags.api;

public class RequestResponse {
	private final String mDescription;

	public RequestResponse(String description) {
		mDescription = description;
	}

	public boolean isError() {
		return false;
	}

	@Override
	public String toString() {
		return mDescription;
	}
}
