/*
 * Plays levels through the game's screens inside a started game. The first test taps from the menu
 * into the first level, plays hint moves to its end and checks the result against the level's
 * stats and the saved preferences. It then replays that level and starts the next one from the end
 * dialog. The second test turns on grid and shadows, starts levels 2 and 3, and draws a frame with
 * a checking SpriteBatch, asserting that the batch colour and the theme font colour are unchanged
 * after the board, a fading text and a hinted effect draw. Screen and board access runs on the
 * game's thread through run, call and waitFor.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.effects.FadingText;
import app.level.LevelManager;
import app.level.LevelStats;
import app.main.GameRunner;
import app.media.Assets;
import app.media.ProfileService;
import app.ui.effects.DelayEffect;
import app.ui.effects.EffectActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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

    /**
     * Looks up a button of the levelOver layout by name.
     */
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
            // stars1A is the first level's button in the levelSelect layout; the wait that follows
            // lets the screen switch complete before the session is read.
            game.run(() -> Play.tap(LayoutManager.getLayout("levelSelect").getButton("stars1A")));
            game.waitFor(() -> game.game.getScreen() instanceof MonitoredScreen, 10);
            // The first level is the twenty-move one, so playing hint moves ends it once its moves
            // run out.
            assertEquals("Twenty Moves", game.call(() -> Play.session().getState().getName()));

            // twenty dragged moves end the level; its result is kept and saved
            Play.playToEnd(game);
            waitForEndDialog(game);
            long score = game.call(() -> Play.session().getResult());
            assertTrue(score > 0);
            // moves1 is that level's key; after one play its best equals this result and at least
            // one star is earned.
            LevelStats stats = game.call(() -> LevelManager.getLevelProgress("moves1"));
            assertEquals(score, stats.getMaxValue());
            assertTrue(stats.getRating() >= 1);
            ArrayMap<String, LevelStats> saved = new ArrayMap<>();
            // Parsing the levelStats string from the BangyDots preferences shows the result was
            // written to storage, not only held in memory.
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

    @Test
    public void drawingAFrameLeavesTheBatchAndTheFontAsItFoundThem() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        try {
            game.run(() -> {
                // Grid and shadows are switched on so the frame below draws the grid squares the
                // batch check looks at.
                ProfileService.getProfile().setGridOn(true);
                ProfileService.getProfile().setShadowsOn(true);
            });
            MenuDriver.tap(game, "playButton");
            // Collector shows its goals, Break Out has breakables
            for (int level : new int[] {2, 3}) {
                // The lambda captures level, a fresh variable for each pass of the loop; the wait
                // then needs the new level settled with a move on offer.
                game.run(() -> Assets.getInstance().levelSelectScreen.startLevel(level, ""));
                game.waitFor(() -> game.game.getScreen() instanceof MonitoredScreen
                        && Play.session().getLevelIndex() == level && Play.settled(Play.session().getBoard()), 30);
                game.run(() -> {
                    // This batch asserts the colour at each draw(Texture, x, y) call, so any tint
                    // left from drawing the dots fails the test.
                    SpriteBatch batch = new SpriteBatch() {
                        @Override
                        public void draw(Texture texture, float x, float y) {
                            // the grid's squares, drawn between the squares' dots
                            assertEquals(Color.WHITE, getColor());
                            super.draw(texture, x, y);
                        }
                    };
                    batch.begin();
                    Play.session().draw(batch, 0);
                    // After the whole board is drawn, the batch colour must be white again.
                    assertEquals(Color.WHITE, batch.getColor());
                    // a fading number, and the idle hint's burst
                    Color font = new Color(Assets.getCurrentTheme().font.getColor());
                    new FadingText(0, 0, "1", Color.RED).drawFrame(batch, 0);
                    assertEquals(font, Assets.getCurrentTheme().font.getColor());
                    EffectActor burst = new EffectActor();
                    burst.setHinted(true);
                    // A hinted effect with a delay of 4 and full alpha draws the idle-hint burst;
                    // afterwards the batch must be white again.
                    burst.addEffect(new DelayEffect(burst, 4));
                    burst.setAlpha(1);
                    burst.initStyle();
                    burst.drawFrame(batch, 0);
                    assertEquals(Color.WHITE, batch.getColor());
                    // The test's batch is ended and disposed on each pass, since each level builds
                    // a new one.
                    batch.end();
                    batch.dispose();
                });
            }
        } finally {
            game.exit();
        }
    }
}
