/*
 * Public static wrappers that pass each call to a private native method of the engine and return
 * its result where there is one.
 */
package com.norrivik.engine;

/**
 * Calls from Java into the engine.
 */
public class NativeEngineCallbacks
{
	public static void returnInGameFromNotification()
	{
		nativeReturnInGameFromNotification();
	}

	public static void returnInGameFromNotification(String id)
	{
		nativeReturnInGameFromNotificationWithId(id);
	}

	public static String getGameBackupName()
	{
		return nativeGetGameBackupName();
	}

	public static String getGamePromocode()
	{
		return nativeGetGamePromocode();
	}

	public static void promocodeChecked(int errCode)
	{
		nativePromocodeChecked(errCode);
	}

	/**
	 * Each native method must be registered by the loaded native library before its wrapper runs,
	 * or the call throws UnsatisfiedLinkError.
	 */
	private static native void nativeReturnInGameFromNotification();
	private static native void nativeReturnInGameFromNotificationWithId(String id);
	private static native String nativeGetGameBackupName();
	private static native String nativeGetGamePromocode();
	private static native void nativePromocodeChecked(int errCode);
}
