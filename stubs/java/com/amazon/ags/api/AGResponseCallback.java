// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): the callback a response handle answers.
package com.amazon.ags.api;

public interface AGResponseCallback<T extends RequestResponse> {
	void onComplete(T result);
}
