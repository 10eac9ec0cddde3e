/*
 * Destroys the launcher's banner AdView, and reloadAds posts it on the UI thread.
 */
package com.evvilio.scot.bakery.android;

class BannerDestroyTask implements Runnable
{
	final AndroidLauncher launcher;

	BannerDestroyTask(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void run()
	{
		launcher.bannerAd.destroy();
	}
}
