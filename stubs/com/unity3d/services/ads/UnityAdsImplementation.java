// Stand-in for the Unity Ads SDK: once initialised every placement is ready, and a shown
// placement finishes at once as completed.
package com.unity3d.services.ads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsImplementation
{
	private static IUnityAdsListener listener;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener)
	{
		listener = adsListener;
	}

	public static boolean isReady(String placementId)
	{
		return listener != null;
	}

	public static void show(Activity activity, String placementId)
	{
		if (listener != null)
			listener.onUnityAdsFinish(placementId, UnityAds.FinishState.COMPLETED);
	}
}
