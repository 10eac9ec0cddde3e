package com.evvilio.scot.bakery.android;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

/**
 * Keeps the launcher's consent status in step with the consent information update.
 */
class ConsentUpdateListener implements ConsentInfoUpdateListener
{
	final AndroidLauncher launcher;

	ConsentUpdateListener(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void onConsentInfoUpdated(ConsentStatus consentStatus)
	{
		launcher.consentStatus = consentStatus;
	}

	@Override
	public void onFailedToUpdateConsentInfo(String reason)
	{
	}
}
