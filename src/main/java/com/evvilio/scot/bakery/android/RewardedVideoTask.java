/*
 * Posted by setAdCallback. It hands the game's AdCallback to the Unity ads handler, then shows the
 * rewardedVideo placement when it is ready.
 */
package com.evvilio.scot.bakery.android;

import com.badlogic.gdx.Gdx;
import com.melriza.bangydots.social.AdCallback;
import com.unity3d.services.ads.UnityAdsImplementation;

class RewardedVideoTask implements Runnable
{
	final AndroidLauncher launcher;
	final AdCallback request;

	RewardedVideoTask(AndroidLauncher androidLauncher, AdCallback request)
	{
		this.launcher = androidLauncher;
		this.request = request;
	}

	@Override
	public void run()
	{
		try
		{
			// The callback is set before the readiness check, so it is set even when nothing is
			// shown. An IllegalStateException is logged, not rethrown.
			launcher.unityAds.setCallback(request);
			if (UnityAdsImplementation.isReady("rewardedVideo"))
				UnityAdsImplementation.show(launcher, "rewardedVideo");
		}
		catch (IllegalStateException ex)
		{
			Gdx.app.error(AndroidLauncher.logTag, "Failed to show interstitial", ex);
		}
	}
}
