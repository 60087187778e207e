// Stand-in for Google Play services' api client (com.google.android.gms.common.api): a connected flag; connecting
// completes at once.
package com.google.android.gms.common.api;

import android.util.Log;

public class GoogleApiClient
{
	private boolean connected;

	public void connect()
	{
		Log.i("PlayServices", "connect");
		connected = true;
	}

	public void disconnect()
	{
		Log.i("PlayServices", "disconnect");
		connected = false;
	}

	public boolean isConnected()
	{
		return connected;
	}
}
