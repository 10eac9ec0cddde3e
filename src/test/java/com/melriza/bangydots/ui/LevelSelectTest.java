package com.melriza.bangydots.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.level.LevelManager;
import app.main.GameRunner;
import app.media.Assets;
import app.media.MusicListener;
import app.media.MusicManager;
import app.media.ProfileService;
import app.screen.Play;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.UiLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LevelSelectTest {
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    private static UiLayout layout() {
        return LayoutManager.getLayout("levelSelect");
    }

    private static StarBubbleButton tile(String name) {
        return (StarBubbleButton) layout().getButton(name);
    }

    private static String page(GameRunner game) {
        return game.call(() -> layout().getLabel("pagesLabel").getText().toString());
    }

    private static void key(GameRunner game, int keycode) {
        game.run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
    }

    /** A fling on the shown page, as its gesture listener gets it from a swipe. */
    private static void swipe(GameRunner game, float velocityX) {
        game.run(() -> {
            for (EventListener l : ((Stage) Gdx.input.getInputProcessor()).getKeyboardFocus().getListeners())
                if (l instanceof ActorGestureListener)
                    ((ActorGestureListener) l).fling(new InputEvent(), velocityX, 0, 0);
        });
    }

    private static void play(GameRunner game) {
        MenuDriver.tap(game, "playButton");
        game.waitFor(() -> game.game.getScreen() == Assets.getInstance().uiRoot, 10);
    }

    @Test
    public void pagesOfFourLevelsTurnAndALockedPageOffersTheReward() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        try {
            play(game);
            // the pack is one page: its first level is open, the next locked until it has a star
            assertEquals("1/1", page(game));
            assertEquals("Twenty Moves", game.call(() -> tile("stars1A").getLevelName()));
            assertTrue(game.call(() -> tile("stars1A").isPlayable()));
            assertFalse(game.call(() -> tile("stars2A").isPlayable()));
            key(game, Input.Keys.RIGHT);
            assertEquals("1/1", page(game));
            // Escape on the first page goes back to the menu
            key(game, Input.Keys.ESCAPE);
            assertSame(Assets.getInstance().uiStyle, game.call(() -> game.game.getScreen()));

            // the level select as the splash builds it for the pack twice over, with a star on each
            // level of the first page: two pages
            game.run(() -> {
                LevelManager.getLevelNames().addAll("moves1", "time1", "collect1", "break1");
                LayoutManager.loadLayouts();
                LevelManager.loadProgress("moves1:00~0~1000~0~false~0~~1|time1:00~0~1500~0~false~0~~1"
                        + "|collect1:00~0~500~0~false~0~~1|break1:00~0~1500~0~false~0~~1");
                Assets.getInstance().uiRoot = new LevelSelectScreen(game.game);
            });
            play(game);
            assertEquals("1/2", page(game));
            assertTrue(game.call(() -> tile("stars4A").isPlayable()));
            assertNotNull(game.call(() -> MenuDriver.label(tile("stars1A"), "Best Score: 1000")));
            game.run(() -> Play.tap(layout().getButton("levelRight")));
            assertEquals("2/2", page(game));
            assertEquals(1, ProfileService.getProfile().getUnlockedPage());
            assertEquals("Twenty Moves", game.call(() -> tile("stars1B").getLevelName()));
            game.run(() -> Play.tap(layout().getButton("levelLeft")));
            assertEquals("1/2", page(game));
            key(game, Input.Keys.RIGHT);
            assertEquals("2/2", page(game));
            swipe(game, 500);
            assertEquals("1/2", page(game));
            swipe(game, -500);
            assertEquals("2/2", page(game));
            key(game, Input.Keys.LEFT);
            assertEquals("1/2", page(game));

            // where ads run (not the desktop), a page not yet earned offers a video to unlock it
            game.run(() -> {
                ProfileService.getProfile().setUnlockedPage(0);
                MusicManager.setListener(new MusicListener() {
                    public boolean isMuted() { return false; }
                    public boolean isPaused() { return false; }
                    public boolean isPlaying() { return false; }
                    public void onTrackChanged(int index) { }
                });
            });
            try {
                game.run(() -> Play.tap(layout().getButton("levelRight")));
                assertEquals("1/2", page(game));
                RewardDialog reward = Assets.getInstance().uiRoot.getPromptDialog();
                assertNotNull(game.call(() -> reward.getStage()));
                game.run(() -> Play.tap(LayoutManager.getLayout("reward").getButton("watch")));
                // the ad service calls back once the video has been watched
                game.run(reward::requestReward);
                assertEquals("2/2", page(game));
                assertEquals(1, ProfileService.getProfile().getUnlockedPage());
            } finally {
                game.run(() -> MusicManager.setListener(null));
            }
        } finally {
            game.exit();
        }
    }
}
