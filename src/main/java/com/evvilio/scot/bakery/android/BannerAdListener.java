/*
 * Listener attached to the banner in onCreate. It keeps no launcher reference and stores no error.
 */
package com.evvilio.scot.bakery.android;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener
{
	BannerAdListener(AndroidLauncher parent)
	{

	}

	@Override
	public void onAdFailedToLoad( int errorCode)
	{
		String.valueOf(errorCode);
	}
}
