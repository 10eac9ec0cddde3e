// Stand-in for the Facebook SDK's app events logger (obfuscated names as the launcher calls them).
// It logs nothing.
package com.facebook.a;

import android.content.Context;

public class t
{
	/** Activates app event logging. */
	public static void a(Context context)
	{
	}

	/** Deactivates app event logging. */
	public static void b(Context context)
	{
	}
}
