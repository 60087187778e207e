/*
 * Passes earned points to native code and returns its boolean answer.
 */
package com.norrivik.engine.sponsorpay;

public class SPNativeDelegate {

    public static boolean OnEarnPoints(final int points)
    {
    	return earnedPoints(points);
    }

	private native static boolean earnedPoints(int points);
}
