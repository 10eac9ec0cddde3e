/*
 * Tests the Android launcher activity under Robolectric, calling it through the game-side services
 * (profile, ads, achievements, sharing, music manager) as the game would. Each test then inspects
 * the views, started intents, toasts, logs and the clients the launcher exposes. launch builds a
 * set-up activity before each test. finish clears the signed-in account and consent state held in
 * statics, then pauses, stops and destroys the activity. The cloud-save tests build snapshots from
 * JSON fragments and read the saved bytes back from the snapshots client's map under the
 * launcher's saved-game name.
 */
package com.evvilio.scot.bakery.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.*;
import android.widget.FrameLayout;
import app.main.GameApp;
import app.media.*;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.*;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.evvilio.scot.bakery.android.games.GameHelper;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.signin.*;
import com.google.android.gms.games.*;
import com.google.android.gms.games.snapshot.*;
import com.melriza.bangydots.social.*;
import com.melriza.bangydots.social.AdService.AdState;
import com.melriza.bangydots.ui.layout.LayoutManager;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The launcher as Robolectric starts it; the game-side services drive it as the game would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
    /**
     * Kept so finish and the orientation test can drive lifecycle and configuration changes on the
     * same activity.
     */
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private ShadowActivity shadow;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        // The shadow reports started intents and lets tests feed activity results back to the
        // launcher.
        shadow = shadowOf(launcher);
    }

    @After
    public void finish() {
        // the stand-ins keep sign-in and consent in statics of the sandbox
        GoogleSignIn.setLastSignedInAccount(null);
        ConsentInformation.a(launcher).h();
        controller.pause().stop().destroy();
    }

    @Test
    public void purchaseThroughTheRegisteredStandInAnswersUnpaid() {
        // Services are initialised first so that the profile and the purchase path are in place.
        ProfileService.initServices();
        PlayerProfile profile = ProfileService.getProfile();
        // the config PurchaseDialog builds; its show installs (and so restores), its buy button buys
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        config.addStoreParam(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE, LayoutManager.getText("InAppGoldID", ""));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(LayoutManager.getText("BDGold", "")));
        PurchaseHandler store = new PurchaseHandler();
        store.initialize(null, config);
        store.buy();
        // The Google Billing manager must be the installed one.
        assertTrue(PurchaseSystem.getManager() instanceof PurchaseManagerGoogleBilling && PurchaseSystem.installed());
        List<String> answers = new ArrayList<>();
        // PurchaseHandler logs each answer under its class's toString as tag; both Restore and
        // PurchaseCancelled must appear.
        ShadowLog.getLogsForTag(PurchaseHandler.class.toString()).forEach(entry -> answers.add(entry.msg));
        assertTrue(answers.containsAll(Arrays.asList("Restore", "PurchaseCancelled")));
        // The unpaid answer records no transaction id, neither on the profile nor in the BangyDots
        // preferences.
        assertEquals("", profile.getTransactionId());
        assertFalse(Gdx.app.getPreferences("BangyDots").contains("transactionId"));
        // ads stay on
        AdService.getInstance().setAdState(AdState.P);
        AdService.getInstance().setBannerVisible(true);
        assertEquals(View.VISIBLE, launcher.bannerAd.getVisibility());
    }

    @Test
    public void launchLayersTheBannerOverTheGameViewAndWiresTheServices() {
        // The content view's first child is a frame holding the GL surface at index 0 and the
        // banner at index 1, so the banner is drawn above the game.
        FrameLayout frame = (FrameLayout) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildCount() == 2 && frame.getChildAt(0) instanceof GLSurfaceView);
        assertSame(launcher.bannerAd, frame.getChildAt(1));
        assertEquals(View.INVISIBLE, launcher.bannerAd.getVisibility());
        // The banner sits bottom centre and starts invisible.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) launcher.bannerAd.getLayoutParams()).gravity);
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Only the three immersive bits are compared, so other system UI flags may also be set.
        assertEquals(immersive, launcher.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        assertTrue(launcher.getApplicationListener() instanceof GameApp);
        // each answer below is the launcher's; without a backend the services answer otherwise
        assertEquals(AdState.NP, AdService.getInstance().getAdState());
        assertNotNull(AchievementService.getInstance().getUnlockedAchievements());
        assertFalse(MusicManager.isMusicMuted());
        // notifyPlatform reaches the launcher, which shows the text as a toast.
        PlatformBridge.notifyPlatform("Started playing");
        assertEquals("Started playing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsFollowConsentAndAdState() {
        AdService ads = AdService.getInstance();
        ads.setBannerVisible(true);
        // Before any consent answer, asking for the banner leaves it invisible.
        assertEquals(View.INVISIBLE, launcher.bannerAd.getVisibility());

        List<AdState> answers = new ArrayList<>();
        // The callback gets NP at once and then P when the form closes with a personalized answer.
        ads.requestAdState(false, answers::add);
        launcher.consentForm.close(ConsentStatus.PERSONALIZED, false);
        assertEquals(Arrays.asList(AdState.NP, AdState.P), answers);

        ads.setAdState(AdState.P);
        // Personalized ads load with no npa extra; non-personalized ones carry npa set to 1 in the
        // AdMob extras.
        assertNull(launcher.bannerAd.getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        ads.setAdState(AdState.NP);
        assertEquals("1", launcher.bannerAd.getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        ads.setBannerVisible(true);
        assertEquals(View.VISIBLE, launcher.bannerAd.getVisibility());
        ads.setBannerVisible(false);
        // Hiding gives GONE, unlike the INVISIBLE state at launch.
        assertEquals(View.GONE, launcher.bannerAd.getVisibility());

        ads.showInterstitial();
        ads.showInterstitial();
        // Two calls in a row show the interstitial only once.
        assertEquals(1, launcher.interstitialAd.getShowCount());

        boolean[] rewarded = new boolean[1];
        // Setting the callback does not reward by itself; the reward waits among the launcher's
        // queued runnables.
        ads.setAdCallback(() -> rewarded[0] = true);
        assertFalse(rewarded[0]);
        launcher.getRunnables().forEach(Runnable::run); // the reward is handed to the game thread
        assertTrue(rewarded[0]);

        // the menu's consent button: the form asked again, the user wants no ads
        answers.clear();
        ads.hideBanner();
        // With true the form is asked again; a non-personalized answer whose second flag is true
        // yields ADFREE after the first NP.
        ads.requestAdState(true, answers::add);
        launcher.consentForm.close(ConsentStatus.NON_PERSONALIZED, true);
        assertEquals(Arrays.asList(AdState.NP, AdState.ADFREE), answers);
    }

    @Test
    public void playGamesActsOnlyWhenSignedIn() {
        AchievementService games = AchievementService.getInstance();
        games.unlockAchievement("ach1");
        games.submitProgress("lb1", 42);
        launcher.showAchievements(null);
        launcher.showLeaderboards(null);
        // While signed out, each call is dropped: no achievement, no score and no activity
        // started.
        assertFalse(games.isSignedIn());
        assertTrue(launcher.getAchievementsClient().achievements.isEmpty());
        assertTrue(launcher.getLeaderboardsClient().scores.isEmpty());
        assertNull(shadow.getNextStartedActivity());

        games.signIn();
        // signIn starts the sign-in activity for a result with RC_SIGN_IN.
        IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(GameHelper.RC_SIGN_IN, signIn.requestCode);
        // The account is set before RESULT_OK is fed back, so the result reads as a sign-in as
        // player1.
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("player1"));
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertTrue(games.isSignedIn());
        assertEquals("player1", games.getUserId());

        games.unlockAchievement("ach1");
        games.submitProgress("lb1", 42);
        assertEquals(Boolean.TRUE, games.getUnlockedAchievements().get("ach1"));
        // Once signed in, the unlock and the score of 42 reach the clients.
        assertEquals(Long.valueOf(42), launcher.getLeaderboardsClient().scores.get("lb1"));
        games.showAchievements(null);
        assertLaunched(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS);
        games.showLeaderboards(null);
        IntentForResult boards = assertLaunched(LeaderboardsClient.ACTION_VIEW_LEADERBOARDS);

        // the leaderboards screen answers "reconnect required": the client disconnects
        shadow.receiveResult(boards.intent, 10001, null);
        assertFalse(games.isSignedIn());
    }

    /**
     * Checks the next started activity's action and its request code, 11999 for both views here.
     */
    private IntentForResult assertLaunched(String action) {
        IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(11999, started.requestCode);
        return started;
    }

    @Test
    public void sharingStartsTweetAndEmailIntents() {
        Uri tweet = Uri.parse("https://twitter.com/intent/tweet?text=I+scored+5&url=https%3A%2F%2Fx.example");
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        // A resolve entry for exactly this view intent makes the app's package resolvable, so the
        // launcher targets that package.
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, tweet), twitter);
        TwitterShare.shareTweet("I scored 5", "https://x.example");
        IntentForResult started = shadow.getNextStartedActivityForResult();
        // The tweet is started with request code 100 and ends with a toast.
        assertEquals(100, started.requestCode);
        assertEquals(tweet, started.intent.getData());
        assertEquals("com.twitter.android", started.intent.getPackage());
        assertEquals("Tweeted", ShadowToast.getTextOfLatestToast());

        // The comma-separated recipients become the EXTRA_EMAIL array; without an attachment no
        // EXTRA_STREAM is set.
        EmailShare.sendEmail("a@x.example,b@x.example", "Hi", "Body");
        started = shadow.getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        assertEquals("message/rfc822", started.intent.getType());
        assertArrayEquals(new String[] {"a@x.example", "b@x.example"}, started.intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Body", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(started.intent.hasExtra(Intent.EXTRA_STREAM));
        File level = new File(launcher.getCacheDir(), "level.json");
        // With an attachment the file's URI goes into EXTRA_STREAM.
        EmailShare.sendEmailWithAttachment("levels@mail.example", "Sample Level", "This is a test", level);
        assertEquals(Uri.fromFile(level), shadow.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Sent email", ShadowToast.getTextOfLatestToast());

        // Request code 400 with three invitation ids yields a toast with the count.
        launcher.onActivityResult(400, Activity.RESULT_OK,
                new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[] {"i1", "i2", "i3"}));
        assertEquals("Sent 3 invitations", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudSaveWritesTheProfileAndMergesOpenedSnapshots() throws Exception {
        SnapshotsClient cloud = launcher.getSnapshotsClient();
        // A remote save with 7 plays and the unlocked remoteAch waits under the saved-game name;
        // signing in before initServices lets the launcher open and merge it at start.
        cloud.snapshots.put(launcher.savedGameName, snapshot("\"totalPlays\":7,\"achievements\":\"remoteAch:true\""));
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("player1"));
        ProfileService.initServices(); // as the game starts: it registers, the signed-in launcher opens the save
        assertEquals(7, ProfileService.getProfile().getGamesPlayed());
        // The merged remote achievement is passed on to the achievements client.
        assertNotNull(launcher.getAchievementsClient().achievements.get("remoteAch"));

        ProfileService.saveProfile();
        // saveProfile writes exactly the serialized profile bytes to the cloud.
        assertArrayEquals(ProfileService.getProfile().serialize(), saved(cloud));

        // Clearing savedSnapshot makes requestSavedGame open the save again; this time a conflict
        // with 90.5 seconds is merged, keeping the 7 plays, and the result is written back.
        launcher.savedSnapshot = null;
        cloud.conflicts.put(launcher.savedGameName,
                new SnapshotsClient.SnapshotConflict("c1", snapshot("\"totalTime\":90.5,\"achievements\":\"\"")));
        launcher.requestSavedGame();
        PlayerProfile merged = ProfileService.getProfile();
        assertEquals(7, merged.getGamesPlayed());
        assertEquals(90.5f, merged.getPlayTimeSeconds(), 0f);
        assertArrayEquals(merged.serialize(), saved(cloud));

        // A save that meets a conflict resolves it with the game's profile.
        merged.setSoundOn(false);
        cloud.conflicts.put(launcher.savedGameName,
                new SnapshotsClient.SnapshotConflict("c2", snapshot("\"totalTime\":1.5,\"achievements\":\"\"")));
        // The conflict's 1.5 seconds lose: the saved bytes equal the local profile, sound off
        // included.
        ProfileService.saveProfile();
        assertArrayEquals(merged.serialize(), saved(cloud));
    }

    @Test
    public void aSignInAfterTheStartMergesTheSavedGameBeforeTheNextSave() throws Exception {
        SnapshotsClient cloud = launcher.getSnapshotsClient();
        cloud.snapshots.put(launcher.savedGameName, snapshot("\"totalPlays\":40,\"achievements\":\"\""));
        byte[] other = saved(cloud);
        // The cloud holds 40 plays while the local preferences hold 5 at version 1 before the game
        // starts.
        Gdx.app.getPreferences("BangyDots").putLong("totalPlays", 5).putLong("profile_id_v", 1).flush();
        ProfileService.initServices(); // as the game starts, signed out: nothing is opened
        assertEquals(5, ProfileService.getProfile().getGamesPlayed());

        AchievementService.getInstance().signIn();
        // A cancelled sign-in changes neither the profile nor the cloud bytes.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(5, ProfileService.getProfile().getGamesPlayed());
        assertArrayEquals(other, saved(cloud));

        AchievementService.getInstance().signIn();
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("player1"));
        // A successful sign-in opens and merges the save, taking its 40 plays, and the next save
        // writes them back.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(40, ProfileService.getProfile().getGamesPlayed());
        ProfileService.saveProfile();
        assertEquals(40, ProfileService.getProfile().parseProfile(saved(cloud)).getGamesPlayed());
    }

    /**
     * Wraps the given fields with the gplus, levelStats and profile_id keys and version 1, so the
     * bytes parse as a version-1 profile.
     */
    private static Snapshot snapshot(String fields) {
        SnapshotContents contents = new SnapshotContents();
        contents.writeBytes(("{" + fields + ",\"gplus\":\"\",\"levelStats\":\"\",\"profile_id\":\"r\",\"profile_id_v\":1}").getBytes());
        return new Snapshot(contents);
    }

    /**
     * Reads the bytes currently stored under the launcher's saved-game name.
     */
    private byte[] saved(SnapshotsClient cloud) throws Exception {
        return cloud.snapshots.get(launcher.savedGameName).getSnapshotContents().readFully();
    }

    @Test
    public void orientationFollowsTheLockAndSizeQueriesTheDisplay() {
        // Lock 1 gives sensor landscape, 2 sensor portrait and 0 unspecified.
        MusicManager.setOrientationLock(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, launcher.getRequestedOrientation());
        MusicManager.setOrientationLock(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, launcher.getRequestedOrientation());
        MusicManager.setOrientationLock(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, launcher.getRequestedOrientation());

        assertFalse(MusicManager.isTablet());
        assertFalse(MusicManager.isLandscape());
        // Large landscape qualifiers plus a configuration change make both display queries answer
        // true.
        RuntimeEnvironment.setQualifiers("+large-land");
        controller.configurationChange();
        assertTrue(MusicManager.isTablet());
        assertTrue(MusicManager.isLandscape());
    }
}
