/*
 * Forwards an integer event code to native code and returns the native side's boolean answer.
 */
package com.norrivik.engine.mopub;

public final class NativeDelegate {

    public static boolean OnEventHappened(final int event)
    {
    	return eventHappened(event);
    }

	private native static boolean eventHappened(int event);
}
