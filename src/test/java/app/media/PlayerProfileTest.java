/*
 * Tests the player profile inside a started game. Plays are recorded through the level stats and
 * the profile, then checked after a restart over the same preferences folder, after merging an
 * edited snapshot, and after a save and reload. A recording backend captures the achievement and
 * leaderboard calls for checking. Each test starts its own GameRunner on the temporary folder and
 * exits it in a finally block, and profile and level calls go through run or call so they execute
 * on the game's thread. The snapshot edits are regular-expression replacements on the serialized
 * text, so they depend on its field layout.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.board.match.ScoreTracker;
import app.level.BoardTheme;
import app.level.LevelManager;
import app.level.LevelStats;
import app.main.GameRunner;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.melriza.bangydots.social.Achievement;
import com.melriza.bangydots.social.AchievementService;
import com.melriza.bangydots.ui.MenuDriver;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class PlayerProfileTest {
    /**
     * A fresh folder per test is the game's preferences root; the first test starts two games on
     * the same root so the second reads what the first wrote.
     */
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    /** Records a finished play of the level as the play screen does at its end. */
    private static LevelStats play(String level, long score, long cascade) {
        LevelStats stats = LevelManager.getLevelProgress(level);
        ScoreTracker tracker = new ScoreTracker(0);
        // The tracker gets one entry of 40 on theme r.
        tracker.addScore(BoardTheme.r, 40);
        // Each play passes 20 and 45, so two plays give the 40 moves and the 90000 time (2 × 45 ×
        // 1000) that the leaderboard checks expect.
        stats.recordPlay(score, 20, 45, cascade, tracker);
        // The profile is told after the level stats and receives the already updated stats object
        // and the same tracker.
        ProfileService.getProfile().recordPlay(score, 20, 45f, stats, cascade, tracker);
        return stats;
    }

    @Test
    public void progressIsKeptAcrossRestartAndMergedFromACloudSnapshot() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        try {
            // The first game plays the first level once and quits through the menu before exiting.
            game.run(() -> play(LevelManager.getLevelNames().first(), 2500, 3));
            MenuDriver.quit(game);
        } finally {
            game.exit();
        }

        GameRunner again = GameRunner.start(prefs.getRoot());
        try {
            PlayerProfile profile = again.call(ProfileService::getProfile);
            // The second game must read back one game, 45 seconds of play and the 2500 best score
            // from the first run.
            assertEquals(1, profile.getGamesPlayed());
            assertEquals(45f, profile.getPlayTimeSeconds(), 0);
            String first = again.call(() -> LevelManager.getLevelNames().first());
            String second = again.call(() -> LevelManager.getLevelNames().get(1));
            assertEquals(2500, again.call(() -> LevelManager.getLevelProgress(first).getMaxValue()).longValue());
            // The single 2500 play on the first level counts as 2 stars in total.
            assertEquals(2, again.call(LevelManager::getTotalStars).intValue());

            // The snapshot of another device, with more plays, more moves on the first level and a score on
            // the second, is merged in: the fewer moves stay.
            byte[] remote = again.call(() -> new String(profile.serialize()).replaceFirst("totalPlays: \\d+", "totalPlays: 7")
                    .replaceFirst(first + ":\\d+~", first + ":25~")
                    .replaceFirst(second + ":(\\d+)~([\\d.]+)~0~", second + ":$1~$2~1800~").getBytes());
            // mergeSnapshots receives null for its first two arguments and the edited text as the
            // remote snapshot.
            again.run(() -> new ProfileService().mergeSnapshots(null, null, remote));
            // The larger play count, 7, wins.
            assertEquals(7, again.call(() -> ProfileService.getProfile().getGamesPlayed()).longValue());
            assertEquals(2500, again.call(() -> LevelManager.getLevelProgress(first).getMaxValue()).longValue());
            // The local 20 is kept over the remote 25, as the smaller value wins for the minimum.
            assertEquals(20, again.call(() -> LevelManager.getLevelProgress(first).getMinValue()).longValue());
            // The second level had a third field of 0 locally, so the remote 1800 becomes its
            // best.
            assertEquals(1800, again.call(() -> LevelManager.getLevelProgress(second).getMaxValue()).longValue());
        } finally {
            again.exit();
        }
    }

    @Test
    public void profileRulesAndWhatPlayReports() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        // Each backend call is recorded as its method name followed by its arguments, for example
        // unlockAchievement[achCascade5].
        List<String> reported = new Vector<>();
        try {
            AchievementService.setBackend(MenuDriver.standIn(AchievementService.AchievementBackend.class, (p, m, a) -> {
                reported.add(m.getName() + Arrays.toString(a));
                // Boolean methods answer false and all other methods answer null.
                return m.getReturnType() == boolean.class ? false : null;
            }));
            game.run(() -> {
                String level = LevelManager.getLevelNames().first();
                PlayerProfile profile = ProfileService.getProfile();

                // A cascade of 5 unlocks that achievement once and reports it; the totals go to the leaderboards.
                play(level, 2500, 5);
                // The same cascade again must not report a second unlock: exactly one
                // unlockAchievement call in total.
                play(level, 2500, 5);
                assertEquals(1, reported.stream().filter(r -> r.startsWith("unlockAchievement")).count());
                assertTrue(reported.contains("unlockAchievement[achCascade5]"));
                // Totals after two plays: 2 plays, 40 moves, 2 explosions, time 90000, best
                // cascade 5 and 2 stars.
                assertTrue(reported.containsAll(Arrays.asList("submitProgress[lbPlays, 2]", "submitProgress[lbMoves, 40]",
                        "submitProgress[lbExplosions, 2]", "submitProgress[lbTime, 90000]", "submitProgress[lbCascade, 5]",
                        "submitProgress[lbStars, 2]")));

                // Saved and loaded back; a stored profile of another version is reset.
                profile.setSoundOn(false);
                // A separate preferences name keeps this round trip out of the game's own store.
                Preferences stored = Gdx.app.getPreferences("other");
                profile.savePreferences(stored);
                PlayerProfile loaded = new PlayerProfile();
                loaded.loadPreferences(stored);
                assertEquals(2, loaded.getGamesPlayed());
                assertFalse(loaded.isSoundEnabled());
                // Version 2 in the stored values makes loadPreferences discard them: games back to
                // 0, sound back on and the level progress string emptied.
                stored.putLong("profile_id_v", 2);
                PlayerProfile reset = new PlayerProfile();
                reset.loadPreferences(stored);
                assertEquals(0, reset.getGamesPlayed());
                assertTrue(reset.isSoundEnabled());
                assertEquals("", LevelManager.getProgressString());
                // Puts the profile's level stats back into LevelManager after the reset emptied
                // its progress.
                profile.applyLevelStats();

                // The snapshot parses back; another version or bad text does not; a merge keeps the best of both.
                String snapshot = new String(profile.serialize());
                PlayerProfile parsed = profile.parseProfile(snapshot.getBytes());
                assertEquals(2, parsed.getGamesPlayed());
                // Only version 1 parses; a version 2 snapshot or truncated text gives null.
                assertNull(profile.parseProfile(snapshot.replace("profile_id_v: 1", "profile_id_v: 2").getBytes()));
                assertNull(profile.parseProfile("{soundOn: ".getBytes()));
                PlayerProfile remote = profile.parseProfile(snapshot.replaceFirst("totalPlays: \\d+", "totalPlays: 9")
                        .replaceFirst("achievements: .*", "achievements: \"achCascade5:false|achStars30:true\"")
                        .replaceFirst("ratingsAsked: false", "ratingsAsked: true").getBytes());
                // The merge takes the remote 9 plays and its rating flag; achCascade5, unlocked
                // locally, and achStars30, unlocked remotely, both count, making 2.
                PlayerProfile merged = profile.mergeProfiles(null, parsed, remote);
                assertEquals(9, merged.getGamesPlayed());
                assertTrue(merged.hasRated());
                merged.loadAchievements();
                int unlocked = 0;
                for (Achievement a : ProfileService.getAchievementManager().getAchievements())
                    if (merged.isUnlocked(a))
                        unlocked++;
                assertEquals(2, unlocked);
            });
        } finally {
            // Clearing the backend in finally keeps the recording backend out of later tests.
            AchievementService.setBackend(null);
            game.exit();
        }
    }
}
