package com.melriza.bangydots.social;

/**
 * Called when the user has earned the reward of a rewarded ad.
 */
public interface AdCallback {

	void requestReward();
}
