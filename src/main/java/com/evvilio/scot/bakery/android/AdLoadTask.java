package com.evvilio.scot.bakery.android;

class AdLoadTask implements Runnable
{
	final AndroidLauncher launcher;

	AdLoadTask(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void run()
	{
		// Loads the banner with the request just built; the interstitial loads on its first show.
		launcher.bannerAd.loadAd(launcher.adRequest);
	}
}
