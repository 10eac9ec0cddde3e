// Stand-in for the AdMob SDK's banner view: a plain view that keeps the request it last loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	AdSize adSize;
	String adUnitId;
	AdListener adListener;
	AdRequest loadedRequest;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize adSize)
	{
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		loadedRequest = request;
	}

	/** The request last loaded, or null before any load and after destroy. */
	public AdRequest getLoadedRequest()
	{
		return loadedRequest;
	}

	public void destroy()
	{
		loadedRequest = null;
	}
}
