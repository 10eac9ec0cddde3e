// Stand-in for Play Games snapshot contents: a byte array.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents
{
	byte[] bytes = new byte[0];

	public byte[] readFully() throws IOException
	{
		return bytes.clone();
	}

	public boolean writeBytes(byte[] content)
	{
		bytes = content.clone();
		return true;
	}
}
