// Stand-in for the Google consent SDK's consent status (the real SDK is not on Maven Central).
package com.google.ads.consent;

public enum ConsentStatus
{
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
