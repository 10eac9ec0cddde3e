// Stand-in for the AdMob SDK's initialisation entry point; there is nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
	public static void initialize(Context context, String applicationId, Object settings)
	{
	}
}
