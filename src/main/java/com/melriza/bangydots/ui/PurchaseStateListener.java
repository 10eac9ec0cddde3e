/*
 * Takes the answer to the consent request made by onPlayClicked: stores it as the profile's ad
 * consent and, unless it is NO, calls onPlayClicked again.
 */
package com.melriza.bangydots.ui;

import app.media.ProfileService;
import com.melriza.bangydots.social.AdService;

class PurchaseStateListener implements AdService.AdStateListener {

	final MainMenuScreen menu;


	PurchaseStateListener (MainMenuScreen menu) {
		this.menu = menu;
	}

	@Override
	public void onAdStateChanged (AdService.AdState state) {
		ProfileService.getProfile().setAdsConsent(state);
		if (state != AdService.AdState.NO) {
			menu.onPlayClicked();
		}
	}
}
