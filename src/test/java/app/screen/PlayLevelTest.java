package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.level.LevelManager;
import app.level.LevelStats;
import app.main.GameRunner;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.ArrayMap;
import com.melriza.bangydots.ui.MenuDriver;
import com.melriza.bangydots.ui.MonitoredScreen;
import com.melriza.bangydots.ui.layout.LayoutManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlayLevelTest {
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    private static Button over(String name) {
        return LayoutManager.getLayout("levelOver").getButton(name);
    }

    /** Waits until the end dialog has played its stars and offers the next level. */
    private static void waitForEndDialog(GameRunner game) {
        game.waitFor(() -> over("overNext").getStage() != null && !over("overNext").isDisabled(), 20);
    }

    @Test
    public void aLevelPlayedToItsEndIsRecordedThenReplayedThenTheNextOneStarts() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        try {
            MenuDriver.tap(game, "playButton");
            game.run(() -> Play.tap(LayoutManager.getLayout("levelSelect").getButton("stars1A")));
            game.waitFor(() -> game.game.getScreen() instanceof MonitoredScreen, 10);
            assertEquals("Twenty Moves", game.call(() -> Play.session().getState().getName()));

            // twenty dragged moves end the level; its result is kept and saved
            Play.playToEnd(game);
            waitForEndDialog(game);
            long score = game.call(() -> Play.session().getResult());
            assertTrue(score > 0);
            LevelStats stats = game.call(() -> LevelManager.getLevelProgress("moves1"));
            assertEquals(score, stats.getMaxValue());
            assertTrue(stats.getRating() >= 1);
            ArrayMap<String, LevelStats> saved = new ArrayMap<>();
            LevelManager.parseProgress(game.call(() -> Gdx.app.getPreferences("BangyDots").getString("levelStats")), saved);
            assertEquals(score, saved.get("moves1").getMaxValue());

            // replay: the same level from the start
            game.run(() -> Play.tap(over("overStars")));
            assertFalse(game.call(() -> Play.session().isLevelOver()));
            assertEquals(0L, (long) game.call(() -> Play.session().getResult()));
            assertEquals(0, (int) game.call(() -> Play.session().getLevelIndex()));
            Play.playToEnd(game);
            waitForEndDialog(game);

            // next: the second level
            game.run(() -> Play.tap(over("overNext")));
            assertEquals(1, (int) game.call(() -> Play.session().getLevelIndex()));
            assertEquals("One Minute", game.call(() -> Play.session().getState().getName()));
            assertFalse(game.call(() -> Play.session().isLevelOver()));
        } finally {
            game.exit();
        }
    }
}
