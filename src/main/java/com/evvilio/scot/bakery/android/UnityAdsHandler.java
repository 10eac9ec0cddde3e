package com.evvilio.scot.bakery.android;

import com.badlogic.gdx.Gdx;
import com.melriza.bangydots.social.AdCallback;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;

/**
 * Listens to Unity Ads and hands a completed placement to the callback set for it, on the game
 * thread.
 */
class UnityAdsHandler implements IUnityAdsListener
{
	final AndroidLauncher launcher;
	AdCallback callback;

	UnityAdsHandler(AndroidLauncher parent)
	{
		this.launcher = parent;
		UnityAdsImplementation.initialize(parent, "YOUR_UNITY_GAME_ID", this);
	}

	void setCallback(AdCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState state)
	{
		final AdCallback finished = callback;
		if (finished != null && state == UnityAds.FinishState.COMPLETED)
			Gdx.app.postRunnable(finished::requestReward);
	}
}
