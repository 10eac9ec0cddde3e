/*
 * Checks the level model through LevelManager's static state, reading levels from the class path
 * without opening a window. Before each test, the setup gives Gdx.files the desktop file backend
 * when none is set, reads the level list and loads progress from an empty string. The first test
 * loads a batch and checks that every listed level validates and that a level with dots in its
 * first row is refused. It also checks that the move, time and collection limits each end a level
 * at their threshold. The second test records plays into one level's stats, then checks the
 * rating, the star total and a save-then-load round trip of the progress string.
 */
package app.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.board.match.ScoreTracker;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import org.junit.Before;
import org.junit.Test;

/** The level model as the game reaches it: levels are read from the class path, as the desktop start does. */
public class LevelManagerTest {

    @Before
    public void loadPack() {
        // Gdx.files is static and may already be set, for example by a game started earlier in the
        // same JVM, so it is only replaced when it is null.
        if (Gdx.files == null)
            Gdx.files = new Lwjgl3Files();
        LevelManager.loadLevelList();
        // Runs before every test, and the star total asserted later counts only the play recorded
        // in that same test.
        LevelManager.loadProgress("");
    }

    @Test
    public void packIsValidABadLevelIsRefusedAndLimitsEndALevel() {
        LevelManager.loadNextBatch();
        // After one batch, five levels are listed, and each must validate with no message.
        assertEquals(5, LevelManager.getLevelCount());
        for (String name : LevelManager.getLevelNames())
            assertNull(name, LevelManager.loadLevel(name).validate());
        try {
            LevelManager.loadLevel("badFirstRow");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("First row cannot contain dots"));
        }

        ScoreTracker nothing = new ScoreTracker(0);
        Level moves = LevelManager.loadLevel("moves1");
        // The first argument is moves and the second is time: 19 moves with 500 time does not end
        // moves1, while 20 moves with 0 time does.
        assertFalse(moves.meetsLimits(19, 500, nothing));
        assertTrue(moves.meetsLimits(20, 0, nothing));
        Level time = LevelManager.loadLevel("time1");
        // For time1, 59.9 with 100 moves is not enough but 60 with no moves is, so only the time
        // reaches this level's limit.
        assertFalse(time.meetsLimits(100, 59.9f, nothing));
        assertTrue(time.meetsLimits(0, 60, nothing));
        Level collect = LevelManager.loadLevel("collect1");
        ScoreTracker collected = new ScoreTracker(0);
        collected.addScore(BoardTheme.r, 10);
        collected.addScore(BoardTheme.b, 9);
        // Ten red and nine blue fall short even with 100 moves and 100 time, while one more blue
        // passes with both at zero, so the blue count holds this level open.
        assertFalse(collect.meetsLimits(100, 100, collected));
        collected.addScore(BoardTheme.b, 1);
        assertTrue(collect.meetsLimits(0, 0, collected));
    }

    @Test
    public void scoreRatesStarsAndProgressRoundTrips() {
        LevelStats stats = LevelManager.getLevelProgress("moves1");
        // A play scoring 0 rates 0, and a later play of 2500 raises the rating to 2.5, which
        // counts as 2 whole stars in the total.
        stats.recordPlay(0, 20, 30, 0, new ScoreTracker(0));
        assertEquals(0f, stats.getRating(), 0);
        stats.recordPlay(2500, 18, 28, 4, new ScoreTracker(0));
        assertEquals(2.5f, stats.getRating(), 0.001f);
        assertEquals(2, LevelManager.getTotalStars());

        // Saving, loading and saving again must give the same string, and the reloaded stats keep
        // the higher score, 2500, and the lower value, 18 rather than 20.
        String saved = LevelManager.getProgressString();
        LevelManager.loadProgress(saved);
        assertEquals(saved, LevelManager.getProgressString());
        LevelStats loaded = LevelManager.getLevelProgress("moves1");
        assertEquals(2500, loaded.getMaxValue());
        assertEquals(18, loaded.getMinValue());
        assertEquals(2.5f, loaded.getRating(), 0.001f);
    }
}
