/*
 * Posted by hideBanner after it clears consent. It rebuilds and loads the consent form only when
 * none has loaded yet.
 */
package com.evvilio.scot.bakery.android;

class ConsentCheckTask implements Runnable
{
	final AndroidLauncher launcher;

	ConsentCheckTask(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void run()
	{
		if (!launcher.consentFormLoaded)
		{
			launcher.showConsentForm(launcher.privacyPolicyUrl);
		}
	}
}
