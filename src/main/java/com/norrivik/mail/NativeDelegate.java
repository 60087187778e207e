/*
 * Reports a sent mail's result and id to native code unchanged.
 */
package com.norrivik.mail;

public final class NativeDelegate {

    public static void OnMailSended(final int result, final int id)
    {
    	mailSended(result, id);
    }

	private native static void mailSended(int result, int id);
}
