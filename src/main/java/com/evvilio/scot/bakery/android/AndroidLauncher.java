/*
 * Runs the game as the Android activity and acts as the single backend behind the game's
 * achievement, ad, share, platform and music interfaces, all handed to GameApp in onCreate. Ads
 * are gated by consent. requestAdState and hideBanner post consent-form tasks, ConsentFormCallback
 * writes consentStatus and adFree back, and setAdState turns the chosen state into adRequest.
 * showInterstitial, showPromo, setBannerVisible and setAdCallback need adRequest before they do
 * anything. UI work requested by the game is posted with runOnUiThread as small Runnable classes
 * that read this activity's package-private fields. Saved games use snapshots: onEvent and
 * requestSavedGame open one for loading, and onDataReceived opens one for writing.
 */
package com.evvilio.scot.bakery.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ArrayMap;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.evvilio.scot.bakery.android.games.BaseGameActivity;
import com.melriza.bangydots.social.AchievementService;
import com.melriza.bangydots.social.AdCallback;
import com.melriza.bangydots.social.AdService;
import com.melriza.bangydots.social.EmailShare;
import com.melriza.bangydots.social.PlatformBridge;
import com.melriza.bangydots.social.TwitterShare;
import app.main.GameApp;
import app.media.MusicListener;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AndroidLauncher extends BaseGameActivity implements AchievementService.AchievementBackend, AdService.AdBackend, TwitterShare.TwitterShareHandler, EmailShare.EmailShareHandler, PlatformBridge.PlatformListener, MusicListener
{
	/**
	 * Tag passed to Gdx.app.error by the helper tasks and listeners in this package.
	 */
	static final String logTag = AndroidLauncher.class.toString();
	
	public AndroidLauncher()
	{
		super(11);
	}

	/**
	 * Set by onEvent. requestSavedGame loads nothing while it is null, and SnapshotOpenListener
	 * casts it to ProfileService to merge save data.
	 */
	PlatformBridge.PlatformEvent gameService;
	
	AdView bannerAd;
	InterstitialAd interstitialAd;
	/**
	 * Built by updateAdRequest. While it is null, showInterstitial, showPromo, setBannerVisible
	 * and setAdCallback return without posting anything.
	 */
	AdRequest adRequest;
	private com.facebook.CallbackManager callbackManager;
	private FrameLayout adContainer;
	private Toaster toaster;

    UnityAdsHandler unityAds;
	
	/**
	 * Null until consent is first decided, and getAdState treats null like UNKNOWN. Written by
	 * hideBanner and setAdState here, and by ConsentFormCallback and ConsentFormTask.
	 */
	ConsentStatus consentStatus;
	ConsentForm consentForm;
	URL privacyPolicyUrl;
	
	AdService.AdStateListener consentCallback;
	private String[] publisherIds;
	
	/**
	 * Last snapshot opened by SnapshotOpenListener or SnapshotSaveListener. While it is non-null,
	 * loadSavedGame does not open another.
	 */
	Snapshot savedSnapshot;
	String savedGameName = "BakeryBeats.prf";
	
	/**
	 * setAdsEnabled(false) stops the four ad-showing methods and also keeps requestAdState from
	 * posting the consent form.
	 */
	private boolean adsEnabled = true;
	/**
	 * Set true by ConsentFormCallback and reset by showConsentForm. ConsentFormTask and
	 * ConsentCheckTask choose their branch from it.
	 */
	boolean consentFormLoaded = false;
	/**
	 * Set from the consent result. When it is true, getAdState answers ADFREE whatever
	 * consentStatus holds.
	 */
	boolean adFree = false;

	/**
	 * Opens the named snapshot, creating it if absent, only when signed in, a snapshots client
	 * exists and no snapshot is held yet. SnapshotOpenListener then stores the snapshot, so calls
	 * after a successful open do nothing.
	 */
	private void loadSavedGame()
	{
		if (gameHelper.isSignedIn() && getSnapshotsClient() != null && savedSnapshot == null)
			getSnapshotsClient().open(savedGameName, true).addOnSuccessListener(this, new SnapshotOpenListener(this));
	}
	
	/**
	 * Hands publisherIds and a ConsentUpdateListener to the consent library. showConsentForm and
	 * ConsentFormTask call it before each form load.
	 */
	final void requestConsentUpdate()
	{
		ConsentInformation.a(this).a(publisherIds, new ConsentUpdateListener(this));
	}
	
	@Override
	public String getSignedInUserId()
	{
		// Returns null when not signed in, so callers must handle a missing ID.
		if (!getGameHelper().isSignedIn())
			return null;
		
		return GoogleSignIn.getLastSignedInAccount(this).getId();
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		// 11999 is the request code LaunchIntentListener uses for the achievements and
		// leaderboards screens, and a 10001 result from them drops the games API connection.
		if (requestCode == 11999 && responseCode == 10001)
		{
			gameHelper.getApiClient().disconnect();
		}
		else if(requestCode == 100)
		{
			// Twitter share complete
		}
		else if(requestCode == 200)
		{
			// Email share complete
		}
		else if(requestCode == 300)
		{
		}
		else if (requestCode == 400)
		{
			// Only a RESULT_OK for request 400 shows the toast, which counts the invitation IDs
			// returned.
			if (responseCode == RESULT_OK)
			{
				// Check how many invitations were sent and show a confirmation message.
				String invitationIds[] = AppInviteInvitation.getInvitationIds(responseCode, intent);

				toaster.show(getString(R.string.sent_invitations_fmt, invitationIds.length));
			}
		}
		else
		{
			// Codes 100, 200, 300 and 400 and the 11999/10001 pair stop above. Anything else,
			// including other 11999 results, reaches the base activity and then the Facebook
			// callback manager.
			super.onActivityResult(requestCode, responseCode, intent);
			callbackManager.onActivityResult(requestCode, responseCode, intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title and fullscreen flags are set before super.onCreate and before any content view,
		// because requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;

		callbackManager = new com.facebook.internal.CallbackManagerImpl();
		PurchaseSystem.setManager(new PurchaseManagerGoogleBilling(this));
		toaster = new Toaster(this);
		// GameApp receives this activity in six argument positions, plus the toaster and the app
		// URL string. The returned view is later wrapped in the frame that also holds the banner.
		View gameView = initializeForView(new GameApp(this, this, this, this, this, this, toaster, getString(R.string.app_url), true, 3), config);

		// On Android P and later a WebView data directory suffix is set before the ad SDKs start,
		// and any exception from it is ignored.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
		{
			new File("webview_Ads").mkdirs();

			try
			{
				WebView.setDataDirectorySuffix("Ads");
			}
			catch (Exception e)
			{
			}
		}
		
		MobileAds.initialize(this, null, null);

		bannerAd = new AdView(this);
		bannerAd.setAdSize(AdSize.SMART_BANNER);
		bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
		{
			new File("webview_UnityAds").mkdirs();

			try
			{
				WebView.setDataDirectorySuffix("UnityAds");
			}
			catch (Exception e)
			{
			}
		}

        unityAds = new UnityAdsHandler(this);
        privacyPolicyUrl = null;
		try
		{
			privacyPolicyUrl = new URL("http://studio.example/index.php/privacy-policy");
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
		{
			try
			{
				WebView.setDataDirectorySuffix("Ads");
			}
			catch (Exception e)
			{
			}
		}

		publisherIds = new String[] { "YOUR_PUBLISHER_ID" };

		// The consent form is built and loaded during startup, so it may already count as loaded
		// when the game first calls requestAdState.
		showConsentForm(privacyPolicyUrl);
		
		adContainer = new FrameLayout(this);
		adContainer.addView(gameView);

		FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Set the ad view to appear at the bottom of the screen.
		adParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		// The banner starts invisible, centred at the bottom of the frame above the game view,
		// until setBannerVisible shows it.
		bannerAd.setVisibility(View.INVISIBLE);
		adContainer.addView(bannerAd, adParams);

		setContentView(adContainer);

		bannerAd.setAdListener(new BannerAdListener(this));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Facebook app event logging is deactivated here and activated again in onResume.
		com.facebook.appevents.AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reapplied on every resume: the existing flags are kept, hide-navigation and fullscreen
		// are added, and immersive sticky is added where the SDK check passes.
		int uiFlags = getWindow().getDecorView().getSystemUiVisibility();

		uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
        	uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        
		getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        
        com.facebook.appevents.AppEventsLogger.activateApp(this);
	}

	@Override
	public void showInterstitial()
	{
		if (adsEnabled && adRequest != null)
		{
			runOnUiThread(new InterstitialShowTask(this));
		}
	}

	public com.facebook.CallbackManager getCallbackManager()
	{
		return callbackManager;
	}

	/**
	 * Compares the raw display width and height: equal gives SQUARE, narrower gives PORTRAIT,
	 * otherwise LANDSCAPE. For example, 1080x1920 yields PORTRAIT.
	 */
	public int getScreenOrientation()
	{
		Display display = getWindowManager().getDefaultDisplay();

		int orientation;

		if (display.getWidth() == display.getHeight())
		{
			orientation = Configuration.ORIENTATION_SQUARE;
		}
		else
		{
			if (display.getWidth() < display.getHeight())
				orientation = Configuration.ORIENTATION_PORTRAIT;
			else
				orientation = Configuration.ORIENTATION_LANDSCAPE;
		}

		return orientation;
	}

	@Override
	public void signIn()
	{
		// Any exception while posting SignInTask is swallowed.
		try
		{
			runOnUiThread(new SignInTask(this));
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void reloadAds()
	{
		// Posts BannerDestroyTask, which destroys the banner AdView on the UI thread.
		runOnUiThread(new BannerDestroyTask(this));
	}
	
	@Override
	public ArrayMap<String, Boolean> getUnlockedAchievements()
	{
		// Blocks on Tasks.await until the load finishes. AchievementsLoadListener fills results,
		// and any await exception is swallowed, so the returned map may be empty.
		final ArrayMap<String, Boolean> results = new ArrayMap<>();

		Task<AnnotatedData<AchievementBuffer>> loadTask = getAchievementsClient().load(false);
				
		loadTask.addOnSuccessListener(new AchievementsLoadListener(this, results));
		
		try
		{
			Tasks.await(loadTask);
		}
		catch (Exception ex)
		{
		}

		return results;
	}

	@Override
	public void hideBanner()
	{
		// Clears the local consent state and adFree, then posts ConsentCheckTask, which rebuilds
		// the consent form unless one has loaded.
		consentStatus = ConsentStatus.UNKNOWN;
		adFree = false;
		
		ConsentInformation.a(this).h();
		
		runOnUiThread(new ConsentCheckTask(this));
	}

	@Override
	public boolean isTablet()
	{
		// Masks out the screen size bits. LARGE and anything above it count as a tablet.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void requestSavedGame()
	{
		// Does nothing before onEvent has supplied gameService.
		if (gameService != null)
		{
			loadSavedGame();
		}
	}

	@Override
	public AdService.AdState getAdState()
	{
		// adFree wins. Null and UNKNOWN map to NP just like NON_PERSONALIZED, PERSONALIZED maps to
		// P, and any other status maps to NO.
		if (adFree)
		{
			return AdService.AdState.ADFREE;
		}
		else if (consentStatus == null || consentStatus == ConsentStatus.UNKNOWN)
		{
			return AdService.AdState.NP;
		}
		else if (consentStatus == ConsentStatus.NON_PERSONALIZED)
		{
			return AdService.AdState.NP;
		}
		else if (consentStatus == ConsentStatus.PERSONALIZED)
		{
			return AdService.AdState.P;
		}
		else
		{
			return AdService.AdState.NO;
		}
	}

	@Override
	public boolean isLandscape()
	{
		return getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void showPromo()
	{                    
		// Uses the same adsEnabled and adRequest gates as the AdMob methods, although it shows a
		// Unity ad.
		if(adsEnabled && adRequest != null)
		{
	        runOnUiThread(new UnityInterstitialTask(this));
		}
	}

	@Override
	public boolean isSignedIn()
	{
		return getGameHelper().isSignedIn();
	}

	@Override
	public void showAchievements(Stage stage)
	{
		// Returns silently when not signed in. Otherwise LaunchIntentListener opens the intent
		// with request code 11999, and a failure reconnects the API client.
		if (!gameHelper.isSignedIn() || getAchievementsClient() == null)
			return;
		
		getAchievementsClient().getAchievementsIntent().addOnSuccessListener(new LaunchIntentListener(this)).addOnFailureListener(new ReconnectOnFailure(this));
	}
	
	void showConsentForm(URL privacyPolicyUrl)
	{
		// The flag is reset before the new form exists, so tasks that run meanwhile treat the form
		// as not loaded.
		consentFormLoaded = false;
		
		requestConsentUpdate();

		// ConsentFormCallback keeps the same URL so it can rebuild the form when the result
		// reports ad-free.
		consentForm = new ConsentForm.Builder(this, privacyPolicyUrl)
				.a(new ConsentFormCallback(this, privacyPolicyUrl))
				.d()
				.c()
				.b()
				.a();

		consentForm.a();
	}

	@Override
	public void setBannerVisible(boolean visible)
	{
		if(adsEnabled && adRequest != null)
		{
			runOnUiThread(new BannerVisibilityTask(this, visible));
		}
	}

	@Override
	public void openTweet(String message)
	{
		// The message is parsed as a URI and opened with ACTION_VIEW. If several resolving
		// activities come from packages starting with com.twitter, the last one listed is used.
		Intent sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));

		final PackageManager pm = getPackageManager();
		final List<ResolveInfo> matches = pm.queryIntentActivities(sharingIntent, 0);
		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter"))
				sharingIntent.setPackage(info.activityInfo.packageName);
        
		startActivityForResult(sharingIntent, 100);
		
        // The toast appears as soon as the activity starts, not when its result arrives.
        toaster.show("Tweeted");
	}
	
	void updateAdRequest(ConsentStatus newStatus)
	{
	    Bundle extras = new Bundle();
	    
		// Only NON_PERSONALIZED adds npa set to 1. PERSONALIZED and UNKNOWN send an empty extras
		// bundle.
		if (newStatus == ConsentStatus.NON_PERSONALIZED)
			extras.putString("npa", "1");

		adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("135325EFAD299DE647C2AE97CA3B0BFE")
				.addTestDevice("BD188870E5373E0C63FC4574C3033A5D")
				.addTestDevice("C7E2F6081FAD42E622D98D9A0A7CE457")
				.addTestDevice("199BE990CD661B5728D428B7080E850B")
				.addTestDevice("C2777604E86467E74AC44EB7B09E82AA")
				.build();
		
		// AdLoadTask is posted only after adRequest has been replaced.
		runOnUiThread(new AdLoadTask(this));

	}
	
	@Override
	public void submitProgress(String leaderboardId, long progress)
	{
		try
		{
			// The score is sent only while connected, but the toast shows either way. Any
			// exception disconnects the games API client.
			if (isConnected())
			{
				getLeaderboardsClient().submitScore(leaderboardId, progress);
			}

            toaster.show("Submit score to " + leaderboardId);
		}
		catch (Exception e)
		{
			gameHelper.getApiClient().disconnect();
		}
	}

	@Override
	public void unlockAchievement(String achievementId)
	{
		try
		{
			// Same pattern as submitProgress: the unlock happens only while connected, the toast
			// always shows, and an exception disconnects the client.
			if (isConnected())
			{
				getAchievementsClient().unlockImmediate(achievementId);
			}
			
            toaster.show("Got achievement " + achievementId);
		}
		catch (Exception e)
		{
			gameHelper.getApiClient().disconnect();
		}
	}

	@Override
	public void showLeaderboards(Stage stage)
	{
		if (!gameHelper.isSignedIn() || getLeaderboardsClient() == null)
			return;
		
		// Same flow as showAchievements, with the leaderboards intent.
		getLeaderboardsClient().getAllLeaderboardsIntent().addOnSuccessListener(new LaunchIntentListener(this)).addOnFailureListener(new ReconnectOnFailure(this));
	}
	
	@Override
	public void onEvent(PlatformBridge.PlatformEvent e)
	{
		// gameService is stored before loading because both requestSavedGame and
		// SnapshotOpenListener depend on it.
		gameService = e;
		if (isConnected())
			loadSavedGame();
	}
	
	@Override
	public void onDataReceived(byte[] data)
	{
		// Opens the saved game, creating it if absent, and SnapshotSaveListener writes data into
		// it. Does nothing when not signed in.
		if (!gameHelper.isSignedIn() || getSnapshotsClient() == null)
			return;

		getSnapshotsClient().open(savedGameName, true).addOnSuccessListener(this, new SnapshotSaveListener(this, data));
	}

	@Override
	public void setAdCallback(AdCallback request)
	{
		if(adsEnabled && adRequest != null)
		{
			runOnUiThread(new RewardedVideoTask(this, request));
		}
	}
	
	@Override
	public void setAdsEnabled(boolean adsEnabled)
	{
		this.adsEnabled = adsEnabled;
	}
	
	@Override
	public void requestAdState(boolean forceCheck, AdService.AdStateListener onReady)
	{
		// The listener is told NP at once, and ConsentFormCallback reports later states through
		// consentCallback. Without forceCheck, a known status skips the form.
		consentCallback = onReady;
		
		consentCallback.onAdStateChanged(AdService.AdState.NP);
		
		if (adsEnabled && (forceCheck || consentStatus == null || consentStatus == ConsentStatus.UNKNOWN))
		{
			runOnUiThread(new ConsentFormTask(this));
		}
	}
	
	@Override
	public void setAdState(AdService.AdState toState)
	{
		// Maps NO and ADFREE to UNKNOWN, NP to NON_PERSONALIZED and P to PERSONALIZED, and any
		// other state keeps consentStatus. The request is then rebuilt; for example, NP gives a
		// request carrying npa=1.
		if (toState == AdService.AdState.NO || toState == AdService.AdState.ADFREE)
			consentStatus = ConsentStatus.UNKNOWN;
		
		if (toState == AdService.AdState.NP)
			consentStatus = ConsentStatus.NON_PERSONALIZED;
		
		if (toState == AdService.AdState.P)
			consentStatus = ConsentStatus.PERSONALIZED;
		
		updateAdRequest(consentStatus);
	}
	
	@Override
	public void onGameReady()
	{
	}
		
	@Override
	public void sendEmail(String to, String subject, String body)
	{
		sendEmailWithAttachment(to, subject, body, null);
	}
	
	@Override
	public void sendEmailWithAttachment(String to, String subject, String body, File attachment)
	{
		// ACTION_VIEW is replaced by ACTION_SEND before launch. Recipients are split on commas, so
		// two comma-separated addresses give a two-element array, and a null attachment adds no
		// stream.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
		emailIntent.setType("message/rfc822");
		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to.split(","));
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		
        if(attachment != null)
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
						
		startActivityForResult(emailIntent, 200);
		
		toaster.show("Sent email");
	}
	
	@Override
	public boolean isLeaderboardsAvailable()
	{
		return true;
	}
	
	@Override
	public boolean isAchievementsAvailable()
	{
		return true;
	}
	
	@Override
	public void setOrientationLock(int orientation)
	{
		// 2 locks to portrait and 1 to landscape, both still following the sensor, while 0
		// releases the lock. Any other value leaves the current request unchanged.
		switch (orientation)
		{
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				break;
				
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
				
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
		}
	}
	
	@Override
	public boolean isMuted()
	{
		return false;
	}
}
