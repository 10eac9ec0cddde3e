package app.main;

import app.effects.Renderable;
import app.media.Assets;
import app.media.GameUtils;
import app.media.MusicListener;
import app.media.MusicManager;
import app.media.ProfileService;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.melriza.bangydots.social.AchievementService;
import com.melriza.bangydots.social.AdService;
import com.melriza.bangydots.social.EmailShare;
import com.melriza.bangydots.social.PlatformBridge;
import com.melriza.bangydots.social.PlatformHandle;
import com.melriza.bangydots.social.TwitterShare;
import com.melriza.bangydots.ui.BaseScreen;
import com.melriza.bangydots.ui.SplashScreen;
import com.melriza.bangydots.ui.layout.LayoutManager;

/**
 * The constructor hands each platform backend to its static service before create runs, so those
 * services are wired before any screen starts.
 */
public class GameApp extends Game {
	
	/**
	 * This is the last constructed instance. showOverlay needs it to be set and needs the current
	 * screen to be a BaseScreen, or the cast fails.
	 */
	private static GameApp instance;
	private final boolean showAds;
	private final String desktopUrl;
	private final int logLevel;

	/**
	 * @param achievementBackend The achievement backend
	 * @param adBackend The ad backend
	 * @param platformListener The platform listener
	 * @param twitterHandler The Twitter handler
	 * @param emailHandler The email handler
	 * @param musicListener The music listener
	 * @param handle The handle for platform-specific calls
	 * @param desktopUrl The share URL, or null to take it from the layout
	 * @param showAds Whether ads are shown
	 * @param logLevel The log level
	 */
	public GameApp(AchievementService.AchievementBackend achievementBackend, AdService.AdBackend adBackend, 
			PlatformBridge.PlatformListener platformListener,
			TwitterShare.TwitterShareHandler twitterHandler,
			EmailShare.EmailShareHandler emailHandler,
			MusicListener musicListener,
			PlatformHandle handle,
			String desktopUrl,
			boolean showAds,
			int logLevel) {
		this.showAds = showAds;
		this.logLevel = logLevel;
		this.desktopUrl = desktopUrl;
		AchievementService.setBackend(achievementBackend);
		AdService.setBackend(adBackend);
		PlatformBridge.setListener(platformListener);
		TwitterShare.setHandler(twitterHandler);
		EmailShare.setHandler(emailHandler);
		MusicManager.setListener(musicListener);
		PlatformBridge.setHandle(handle);
		instance = this;
	}
	
	/**
	 * Draw top level overlays.
	 * @param renderable The overlay to show
	 */
	public static void showOverlay(Renderable renderable) {
		((BaseScreen)instance.getScreen()).addOverlay(renderable);
	}

	@Override
	public void create() {
		// The log level is applied here, where Gdx.app is available.
		Gdx.app.setLogLevel(logLevel);
		Assets.reset();
		// Assets are reset first, so the splash screen is stored in the reset instance.
		Assets.getInstance().splashScreen = new SplashScreen(this);
		ProfileService.initServices();
		// When ads are off, the profile's ad state is "no ads" (not a purchase). This needs
		// initServices to have run first.
		if (!this.showAds) {
			ProfileService.getProfile().setAdsConsent(com.melriza.bangydots.social.AdService.AdState.ADFREE);
		}
		// without a given URL, fall back to the layout's "desktopUrl" text
		GameUtils.shareUrlOverride = desktopUrl== null? LayoutManager.getText("desktopUrl", desktopUrl) : desktopUrl;
		setScreen(Assets.getInstance().splashScreen);
	}

	@Override
	public void dispose() {
		// The profile is saved before the screens are disposed.
		ProfileService.saveProfile();
		super.dispose();
	}

	@Override
	public void render() {
		super.render();
	}
}
