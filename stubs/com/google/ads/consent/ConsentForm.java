// Stand-in for the Google consent SDK's consent form (obfuscated names as the launcher calls
// them). Loading and showing answer at once; no user answers until a test calls close.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm
{
	final Context context;
	final ConsentFormListener listener;
	boolean loaded;

	ConsentForm(Builder builder)
	{
		this.context = builder.context;
		this.listener = builder.listener;
	}

	/** Loads the form. */
	public void a()
	{
		loaded = true;
		if (listener != null)
			listener.a();
	}

	/** Shows the loaded form. */
	public void b()
	{
		if (loaded && listener != null)
			listener.b();
	}

	/** Test hook: the user closes the form with this answer, which the consent information keeps. */
	public void close(ConsentStatus consentStatus, Boolean userPrefersAdFree)
	{
		ConsentInformation.a(context).status = consentStatus;
		if (listener != null)
			listener.a(consentStatus, userPrefersAdFree);
	}

	public static class Builder
	{
		final Context context;
		ConsentFormListener listener;

		public Builder(Context context, URL privacyUrl)
		{
			this.context = context;
		}

		/** Sets the listener. */
		public Builder a(ConsentFormListener listener)
		{
			this.listener = listener;
			return this;
		}

		/** A form option; the stand-in ignores it. */
		public Builder b()
		{
			return this;
		}

		/** A form option; the stand-in ignores it. */
		public Builder c()
		{
			return this;
		}

		/** A form option; the stand-in ignores it. */
		public Builder d()
		{
			return this;
		}

		/** Builds the form. */
		public ConsentForm a()
		{
			return new ConsentForm(this);
		}
	}
}
