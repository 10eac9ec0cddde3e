/*
 * Shows or removes the launcher's banner on the UI thread, posted by setBannerVisible.
 */
package com.evvilio.scot.bakery.android;

import android.view.View;

class BannerVisibilityTask implements Runnable
{
	final AndroidLauncher launcher;

	final boolean visible;

	BannerVisibilityTask(AndroidLauncher parent, boolean visibility)
	{
		this.launcher = parent;
		this.visible = visibility;
	}

	@Override
	public void run()
	{
		if (visible)
		{
			launcher.bannerAd.setVisibility(View.VISIBLE);
		}
		else
		{
			// Hiding uses GONE, so the banner takes no layout space, unlike the INVISIBLE state
			// set in onCreate.
			launcher.bannerAd.setVisibility(View.GONE);
		}
	}
}
