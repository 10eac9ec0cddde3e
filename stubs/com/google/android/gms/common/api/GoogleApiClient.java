// Stand-in for the Google API client: it only keeps whether it is connected.
package com.google.android.gms.common.api;

public class GoogleApiClient
{
	boolean connected;

	public void connect()
	{
		connected = true;
	}

	public void disconnect()
	{
		connected = false;
	}

	public void reconnect()
	{
		connected = true;
	}

	public boolean isConnected()
	{
		return connected;
	}
}
