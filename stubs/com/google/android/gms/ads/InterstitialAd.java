// Stand-in for the AdMob SDK's interstitial ad: a load makes it ready, a show uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	String adUnitId;
	boolean loaded;
	int showCount;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request)
	{
		loaded = request != null;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		if (loaded)
			showCount++;
		loaded = false;
	}

	/** How many times an ad was shown. */
	public int getShowCount()
	{
		return showCount;
	}
}
