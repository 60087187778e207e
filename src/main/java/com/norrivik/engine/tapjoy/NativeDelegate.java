/*
 * Passes an earned point count to native code and returns the native boolean result.
 */
package com.norrivik.engine.tapjoy;

public class NativeDelegate {

    public static boolean OnEarnPoints(final int points)
    {
    	return earnedPoints(points);
    }

	private native static boolean earnedPoints(int points);
}
