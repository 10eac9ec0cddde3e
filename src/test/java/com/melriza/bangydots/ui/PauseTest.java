package com.melriza.bangydots.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.main.GameRunner;
import app.media.Assets;
import app.media.GameUtils;
import app.media.ProfileService;
import app.screen.Play;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.melriza.bangydots.ui.layout.LayoutManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PauseTest {
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    private static Button paused(String name) {
        return LayoutManager.getLayout("paused").getButton(name);
    }

    @Test
    public void pauseTogglesSoundAndMusicResumesAndQuitsToTheLevelSelect() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        try {
            MenuDriver.tap(game, "playButton");
            game.run(() -> Play.tap(LayoutManager.getLayout("levelSelect").getButton("stars1A")));
            game.waitFor(() -> game.game.getScreen() instanceof MonitoredScreen, 10);

            // the pause button under the board
            game.run(() -> {
                float x = GameUtils.getBaseHeight() / 2;
                float y = 78 + Assets.getCurrentTheme().pauseRegion.getRegionHeight() / 2f;
                Play.touch(Play.session().getStage(), x, y, x, y);
            });
            assertTrue(game.call(() -> Play.session().isPaused()));
            assertNotNull(game.call(() -> paused("pausePlay").getStage()));

            boolean sound = ProfileService.getProfile().isSoundEnabled();
            boolean music = ProfileService.getProfile().isMusicEnabled();
            game.run(() -> Play.tap(paused("pauseSound")));
            game.run(() -> Play.tap(paused("pauseMusic")));
            assertEquals(!sound, ProfileService.getProfile().isSoundEnabled());
            assertEquals(!music, ProfileService.getProfile().isMusicEnabled());
            assertTrue(game.call(() -> Play.session().isPaused()));

            game.run(() -> Play.tap(paused("pausePlay")));
            assertFalse(game.call(() -> Play.session().isPaused()));
            game.waitFor(() -> paused("pausePlay").getStage() == null, 5);

            // Escape pauses too; quit goes back to the level select, and its Menu to the menu
            game.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE));
            assertTrue(game.call(() -> Play.session().isPaused()));
            game.run(() -> Play.tap(paused("pauseReturn")));
            game.waitFor(() -> game.game.getScreen() == Assets.getInstance().levelSelectScreen, 5);
            game.run(() -> Play.tap(LayoutManager.getLayout("levelSelect").getButton("levelUp")));
            assertSame(Assets.getInstance().mainMenuScreen, game.call(() -> game.game.getScreen()));
            // the menu's settings show what the pause dialog set
            MenuDriver.openSettings(game);
            assertEquals(!sound, game.call(() -> MenuDriver.menu(game).getMenuLayout().getButton("setSound").isChecked()));
            assertEquals(!music, game.call(() -> MenuDriver.menu(game).getMenuLayout().getButton("setMusic").isChecked()));
        } finally {
            game.exit();
        }
    }
}
