// Stand-in for the AdMob SDK's ad request and its builder; it keeps the network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest
{
	final Map<Class<?>, Bundle> networkExtras;

	AdRequest(Builder builder)
	{
		this.networkExtras = builder.networkExtras;
	}

	public Bundle getNetworkExtrasBundle(Class<?> adapterClass)
	{
		return networkExtras.get(adapterClass);
	}

	public static class Builder
	{
		final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras)
		{
			networkExtras.put(adapterClass, extras);
			return this;
		}

		/**
		 * The device id is dropped here; the real builder records it as a test device.
		 */
		public Builder addTestDevice(String deviceId)
		{
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest(this);
		}
	}
}
