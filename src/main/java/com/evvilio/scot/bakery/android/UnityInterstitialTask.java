/*
 * Posted by showPromo. It shows the Unity video placement only if it is ready and logs an
 * IllegalStateException instead of rethrowing it.
 */
package com.evvilio.scot.bakery.android;

import com.badlogic.gdx.Gdx;
import com.unity3d.services.ads.UnityAdsImplementation;

class UnityInterstitialTask implements Runnable
{
	final AndroidLauncher launcher;

	UnityInterstitialTask(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void run()
	{
		try
		{
			// Replaces any AdCallback left by RewardedVideoTask with null before this ad is shown.
			launcher.unityAds.setCallback(null);
			if (UnityAdsImplementation.isReady("video"))
				UnityAdsImplementation.show(launcher, "video");
		}
		catch (IllegalStateException ex)
		{
			Gdx.app.error(AndroidLauncher.logTag, "Failed to show interstitial", ex);
		}
	}
}
