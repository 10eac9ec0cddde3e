// Stand-in for the Facebook SDK's AppEventsLogger, which needs a Facebook app id this project
// doesn't have. It logs nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger
{
	/** Activates app event logging. */
	public static void activateApp(Context context)
	{
	}

	/** Deactivates app event logging. */
	public static void deactivateApp(Context context)
	{
	}
}
