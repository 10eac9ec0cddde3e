// Stand-in for the Facebook SDK's callback manager (obfuscated names as the launcher calls them).
// It handles no activity results.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.k;

public class m implements k
{
	/** Hands on an activity result; returns whether it was handled. */
	public boolean a(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
