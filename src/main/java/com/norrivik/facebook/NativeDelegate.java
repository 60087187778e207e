package com.norrivik.facebook;

public final class NativeDelegate {

    public static boolean OnLogin(final int user_data, final int callback)
    {
    	return login(user_data, callback);
    }

    public static void OnLogout(final int user_data, final int callback)
    {
    	logout(user_data, callback);
    }

    /**
     * result is EngineActivity.FB_OS_SUCCESS or FB_OS_FAILURE; response is the request's result
     * text (JSON, an id or an error message).
     */
    public static void OnRequestCompleted(final int result, final String response, final int user_data, final int callback)
    {
    	requestCompleted(result, response, user_data, callback);
    }

	private native static boolean login(int user_data, int callback);
	private native static void logout(int user_data, int callback);
	private native static void requestCompleted(int result, String response, int user_data, int callback);
}
