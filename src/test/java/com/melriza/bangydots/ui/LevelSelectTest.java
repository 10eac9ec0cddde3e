package com.melriza.bangydots.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.level.LevelManager;
import app.main.GameRunner;
import app.media.Assets;
import app.media.ProfileService;
import app.screen.Play;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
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
        game.waitFor(() -> game.game.getScreen() == Assets.getInstance().levelSelectScreen, 10);
    }

    /** Progress with each level of page 1 rated so many stars. */
    private static void rate(GameRunner game, int moves, int time, int collect, int brk) {
        game.run(() -> LevelManager.loadProgress("moves1:00~0~1000~0~false~0~~" + moves + "|time1:00~0~1500~0~false~0~~" + time
                + "|collect1:00~0~500~0~false~0~~" + collect + "|break1:00~0~1500~0~false~0~~" + brk));
    }

    @Test
    public void pagesOfFourLevelsTurnOnceEarnedAndALockedPageOffersTheReward() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        try {
            // a new profile: the first level is open, the next locked until it has a star
            play(game);
            assertEquals("1/2", page(game));
            assertEquals("Twenty Moves", game.call(() -> tile("stars1A").getLevelName()));
            assertTrue(game.call(() -> tile("stars1A").isPlayable()));
            assertFalse(game.call(() -> tile("stars2A").isPlayable()));
            // stars set after the tile's animation has ended are shown (the icon turns to retry)
            GameRunner.sleep(500);
            game.run(() -> tile("stars1A").setNumStars(2f));
            game.waitFor(() -> ((Image) tile("stars1A").getChildren().peek()).getDrawable()
                    == LayoutManager.getSkin(layout()).getDrawable("retryTint"), 5);
            // Escape on the first page goes back to the menu
            key(game, Input.Keys.ESCAPE);
            assertSame(Assets.getInstance().mainMenuScreen, game.call(() -> game.game.getScreen()));

            // a star on each level of page 1, four in all: Next, the right key and a leftward swipe
            // offer the reward dialog instead of page 2
            rate(game, 1, 1, 1, 1);
            play(game);
            assertNotNull(game.call(() -> MenuDriver.label(tile("stars1A"), "Best Score: 1000")));
            RewardDialog reward = Assets.getInstance().levelSelectScreen.getPromptDialog();
            Runnable[] nexts = {() -> Play.tap(layout().getButton("levelRight")), () -> Gdx.input.getInputProcessor().keyDown(Input.Keys.RIGHT)};
            for (Runnable next : nexts) {
                game.run(next);
                assertNotNull(game.call(reward::getStage));
                game.run(() -> Play.tap(LayoutManager.getLayout("reward").getButton("stay")));
                game.waitFor(() -> reward.getStage() == null, 10);
                assertEquals("1/2", page(game));
            }
            swipe(game, -500);
            assertNotNull(game.call(reward::getStage));
            // a watched video (the ad service calls back) unlocks the page
            game.run(() -> Play.tap(LayoutManager.getLayout("reward").getButton("watch")));
            game.run(reward::requestReward);
            game.waitFor(() -> reward.getStage() == null, 10);
            assertEquals("2/2", page(game));
            assertEquals(1, ProfileService.getProfile().getUnlockedPage());
            assertEquals("Stepping Stones", game.call(() -> tile("stars1B").getLevelName()));

            // with page 2 not yet unlocked, nine stars on page 1 turn to it
            game.run(() -> ProfileService.getProfile().setUnlockedPage(0));
            key(game, Input.Keys.LEFT);
            assertEquals("1/2", page(game));
            rate(game, 3, 3, 2, 1);
            game.run(() -> Assets.getInstance().levelSelectScreen.updatePage());
            game.run(() -> Play.tap(layout().getButton("levelRight")));
            assertEquals("2/2", page(game));
            game.run(() -> Play.tap(layout().getButton("levelLeft")));
            assertEquals("1/2", page(game));
            key(game, Input.Keys.RIGHT);
            assertEquals("2/2", page(game));
            swipe(game, 500);
            assertEquals("1/2", page(game));
        } finally {
            game.exit();
        }
    }
}
