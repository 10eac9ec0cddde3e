/*
 * Static holder for the single PlayerProfile and the achievement and leaderboard services it
 * depends on. initServices must run first: it builds the achievement manager before the profile
 * loads, since loading can compute a hash over that manager's achievements, and then registers an
 * instance as the PlatformBridge listener. saveProfile persists to Preferences and passes snapshot
 * bytes to the platform, and mergeSnapshots resolves snapshot conflicts by folding both snapshots
 * into the live profile.
 */
package app.media;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.melriza.bangydots.social.AchievementManager;
import com.melriza.bangydots.social.AchievementService;
import com.melriza.bangydots.social.LeaderboardRegistry;
import com.melriza.bangydots.social.PlatformBridge;
import com.melriza.bangydots.ui.layout.LayoutManager;
import app.level.LevelManager;

public class ProfileService implements PlatformBridge.PlatformEvent {

    private static PlayerProfile profile;

    private static AchievementManager achievementManager;

    private static LeaderboardRegistry socialManager;

    private static Preferences prefs;

    public static AchievementManager getAchievementManager() {
        return achievementManager;
    }

    public static LeaderboardRegistry getSocialManager() {
        return socialManager;
    }

    public static PlayerProfile getProfile() {
        return profile;
    }

    public static void initServices() {
        achievementManager = new AchievementManager();
        achievementManager.init();

        socialManager = new LeaderboardRegistry();
        socialManager.loadLeaderboards();

        prefs = Gdx.app.getPreferences(LayoutManager.getText("prefs", "BangyDots"));

        profile = new PlayerProfile();
        profile.loadPreferences(prefs);

        PlatformBridge.getInstance().setListener(new ProfileService());
    }

    /**
     * Preferences are written and flushed before the snapshot is serialized, and both steps
     * recompute the hash.
     */
    public static void saveProfile() {
        profile.savePreferences(prefs);
        prefs.flush();
        PlatformBridge.getInstance().notifyPlatform(profile.serialize());
    }

    @Override
    public byte[] mergeSnapshots(String snapshotConflict, byte[] localCopy, byte[] remote) {
        PlayerProfile local = profile.parseProfile(localCopy);

        PlayerProfile parsed = profile.parseProfile(remote);
        PlayerProfile merged  = profile.mergeProfiles(snapshotConflict, local, parsed);
        profile = profile.mergeProfiles(snapshotConflict, merged, profile);

        if (snapshotConflict != null) {
            profile.setGplus(snapshotConflict);
        }

        // reload current profile. In particular levels and achievements should be refreshed.
        LevelManager.loadLevelList();
        LevelManager.loadNextBatch();
        // loadAchievements must precede syncAchievements, because a merged profile's map is empty
        // until achievementsData is parsed.
        profile.loadAchievements();
        profile.syncAchievements();
        profile.applyLevelStats();

        if (Assets.getInstance().mainMenuScreen != null) {
            Assets.getInstance().mainMenuScreen.refreshMusic();
        }

        if (Assets.getInstance().levelSelectScreen != null) {
            Assets.getInstance().levelSelectScreen.resetPageToProgress();
        }

        // When signed in, the service user id replaces the conflict string set above.
        if (AchievementService.getInstance().isSignedIn()) {
            profile.setGplus(AchievementService.getInstance().getUserId());
        }

        return profile.serialize();
    }

}
