package com.norrivik.engine.mopub;

public final class NativeDelegate {

    public static boolean OnEventHappened(final int reward)
    {
    	return eventHappened(reward);
    }

	private native static boolean eventHappened(int reward);
}
