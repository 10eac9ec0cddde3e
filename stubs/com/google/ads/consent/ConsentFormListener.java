// Stand-in for the Google consent SDK's consent form listener (obfuscated names as called).
package com.google.ads.consent;

public abstract class ConsentFormListener
{
	/** The form has loaded. */
	public void a()
	{
	}

	/** The form has opened. */
	public void b()
	{
	}

	/** The form was closed with this answer. */
	public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree)
	{
	}

	/** The form failed. */
	public void a(String errorDescription)
	{
	}
}
