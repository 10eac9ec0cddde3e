/*
 * Handles ad-state changes: ADFREE shows the main menu's purchase dialog and is stored as consent
 * NO, while every other state is stored unchanged in the profile.
 */
package com.melriza.bangydots.ui;

import app.media.ProfileService;
import com.melriza.bangydots.social.AdService;

class PurchaseResultListener implements AdService.AdStateListener {
    @Override
    public void onAdStateChanged(AdService.AdState newState) {
    	if (newState == AdService.AdState.ADFREE) {
    		newState = AdService.AdState.NO;
    		
			screen.purchaseDialog.show(screen.stage);
    	}
    	
    	ProfileService.getProfile().setAdsConsent(newState);
    }

	final MainMenuScreen screen;
	
	PurchaseResultListener(MainMenuScreen screen) {
		this.screen = screen;
	}
}
