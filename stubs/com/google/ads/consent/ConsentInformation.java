// Stand-in for the Google consent SDK's consent information (obfuscated names as the launcher
// calls them). It answers every update at once with the status the consent form last stored.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation
{
	private static final ConsentInformation instance = new ConsentInformation();

	ConsentStatus status = ConsentStatus.UNKNOWN;

	/** Returns the one instance. */
	public static ConsentInformation a(Context context)
	{
		return instance;
	}

	/** Requests a consent information update for the publisher ids. */
	public void a(String[] publisherIds, ConsentInfoUpdateListener listener)
	{
		listener.onConsentInfoUpdated(status);
	}

	/** Resets the stored consent to unknown. */
	public void h()
	{
		status = ConsentStatus.UNKNOWN;
	}
}
