package com.melriza.bangydots.social;

/**
 * Ads and ad consent. The backend is set by GameApp's constructor and may be null (the desktop
 * start has none); every call is then harmless.
 */
public class AdService {

	/**
	 * NO: not decided yet, NP: non-personalised ads, P: personalised ads, ADFREE: no ads.
	 */
	public enum AdState {
		NO, NP, P, ADFREE
	}

	public interface AdStateListener {

		void onAdStateChanged(AdState state);
	}

	public interface AdBackend {

		void showInterstitial();

		void reloadAds();

		void hideBanner();

		AdState getAdState();

		void showPromo();

		void setBannerVisible(boolean visible);

		void setAdCallback(AdCallback request);

		void setAdsEnabled(boolean adsEnabled);

		void requestAdState(boolean forceCheck, AdStateListener onReady);

		void setAdState(AdState toState);
	}

	private static final AdService instance = new AdService();
	private static AdBackend backend;

	public static void setBackend(AdBackend newBackend) {
		backend = newBackend;
	}

	public static AdService getInstance() {
		return instance;
	}

	public void setBannerVisible(boolean visible) {
		if (backend != null) {
			backend.setBannerVisible(visible);
		}
	}

	public void setAdCallback(AdCallback request) {
		if (backend != null) {
			backend.setAdCallback(request);
		}
	}

	public void showInterstitial() {
		if (backend != null) {
			backend.showInterstitial();
		}
	}

	public void reloadAds() {
		if (backend != null) {
			backend.reloadAds();
		}
	}

	public void hideBanner() {
		if (backend != null) {
			backend.hideBanner();
		}
	}

	public void requestAdState(boolean forceCheck, AdStateListener onReady) {
		if (backend != null) {
			backend.requestAdState(forceCheck, onReady);
		}
	}

	public void setAdsEnabled(boolean adsEnabled) {
		if (backend != null) {
			backend.setAdsEnabled(adsEnabled);
		}
	}

	public AdState getAdState() {
		return backend == null ? AdState.NO : backend.getAdState();
	}

	public void setAdState(AdState toState) {
		if (backend != null) {
			backend.setAdState(toState);
		}
	}
}
