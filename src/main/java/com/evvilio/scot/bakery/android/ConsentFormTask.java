/*
 * Posted by requestAdState. It calls b() on a loaded form, and otherwise repeats the consent
 * update and calls a() on the form.
 */
package com.evvilio.scot.bakery.android;

import com.badlogic.gdx.Gdx;
import com.google.ads.consent.ConsentStatus;

class ConsentFormTask implements Runnable
{
	final AndroidLauncher launcher;

	ConsentFormTask(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void run()
	{
		try
		{
			if (launcher.consentFormLoaded)
			{
				launcher.consentForm.b();
			}
			else
			{
				launcher.requestConsentUpdate();
				launcher.consentForm.a();
			}
		}
		catch (Exception e)
		{
			// Any failure falls back to non-personalised ads with adFree cleared, and the listener
			// is not told.
			Gdx.app.error(AndroidLauncher.logTag, "Got exception posting consent form - assuming non-personalised", e);
			
			launcher.adFree = false;
			launcher.consentStatus = ConsentStatus.NON_PERSONALIZED;
		}

	}
}
