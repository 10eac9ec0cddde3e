/*
 * Shows the AdMob interstitial only if one is loaded, then always starts loading the next one with
 * the launcher's current adRequest.
 */
package com.evvilio.scot.bakery.android;

class InterstitialShowTask implements Runnable
{
	final AndroidLauncher launcher;

	InterstitialShowTask(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void run()
	{
		if (launcher.interstitialAd.isLoaded())
		{
			launcher.interstitialAd.show();
		}

		launcher.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		launcher.interstitialAd.loadAd(launcher.adRequest);
	}
}
