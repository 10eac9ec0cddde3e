/*
 * Receives consent form events and copies their results into the launcher's consentFormLoaded,
 * consentStatus and adFree. After a result or an error, it reports the state derived by getAdState
 * to the listener saved by requestAdState.
 */
package com.evvilio.scot.bakery.android;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.URL;

class ConsentFormCallback extends ConsentFormListener
{
	final AndroidLauncher launcher;
	final URL url;

	ConsentFormCallback(AndroidLauncher parent, URL privacyPolicyUrl)
	{
		this.launcher = parent;
		this.url = privacyPolicyUrl;
	}


	@Override
	public void a()
	{
		// Consent form loaded successfully.
		launcher.consentFormLoaded = true;
	}

	@Override
	public void b()
	{
		launcher.consentStatus = ConsentStatus.UNKNOWN;
		// Consent form open
	}

	/**
	 * A true ad-free flag rebuilds the form with the kept URL, which also resets
	 * consentFormLoaded. The listener then gets ADFREE from getAdState.
	 */
	@Override
	public void a(ConsentStatus consentStatus, Boolean bAdFree)
	{
		launcher.consentStatus = consentStatus;
		launcher.adFree = bAdFree;

		if (launcher.adFree)
		{
			launcher.showConsentForm(url);
		}

		if (launcher.consentCallback != null)
		{
			launcher.consentCallback.onAdStateChanged(launcher.getAdState());
		}
	}

	/**
	 * Status falls back to UNKNOWN, so the listener hears NP unless adFree is still set.
	 */
	@Override
	public void a(String errorDescription)
	{
		launcher.consentStatus = ConsentStatus.UNKNOWN;

		if (launcher.consentCallback != null)
		{
			launcher.consentCallback.onAdStateChanged(launcher.getAdState());
		}
	}
}
