package com.melriza.bangydots.ui.layout;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.main.GameRunner;
import app.media.Assets;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.melriza.bangydots.ui.StarButton;
import java.util.function.Function;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LayoutsTest {
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    /** Asserts that each name resolves in the layout through the lookup the code uses. */
    private static void has(String layout, Function<String, Object> lookup, String names) {
        for (String name : names.split(" "))
            assertNotNull(layout + ": " + name, lookup.apply(name));
    }

    @Test
    public void eachLayoutBuildsWithEveryWidgetTheCodeLooksUp() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        try {
            game.run(() -> {
                // The main menu has built its layout; the level select builds its own when shown.
                game.game.setScreen(Assets.getInstance().levelSelectScreen);
                UiLayout menu = LayoutManager.getLayout("mainMenu");
                has("mainMenu", menu::getButton, "setSound setMusic buyButton logoButton playButton editButton"
                        + " achievements leaderboards rate like email tweet help website gdx settingsReturn");
                has("mainMenu", menu::getTable, "main settingsMenu gMenu");
                has("mainMenu", menu::getScrollPane, "aboutScroll");

                UiLayout select = LayoutManager.getLayout("levelSelect");
                has("levelSelect", select::getButton, "levelUp levelLeft levelRight");
                has("levelSelect", select::getTable, "mainA mainB");
                has("levelSelect", select::getLabel, "pagesLabel");
                for (String name : "stars1A stars2A stars3A stars4A stars1B stars2B stars3B stars4B".split(" "))
                    assertTrue(name, select.getButton(name) instanceof StarButton);

                // Each dialog as its class builds it, with the container its caller passes.
                Stage stage = new Stage();
                String[][] dialogs = {{"exit", "yes no"}, {"purchase", "buyButton cancelButton"},
                        {"reward", "watch stay"}, {"paused", "pauseReturn pausePlay pauseSound pauseMusic"},
                        {"levelOver", "overReturn overNext overTweet overPost"},
                        {"shareLevel", "shareReturn levelEmail"}, {"achievements", "close"}, {"stats", "close"}};
                for (String[] dialog : dialogs) {
                    UiLayout layout = LayoutManager.getLayout(dialog[0]);
                    assertNotNull(dialog[0], layout);
                    boolean inGame = "paused levelOver shareLevel".contains(dialog[0]);
                    new LayoutDialog(layout, inGame ? null : menu).show(stage);
                    has(dialog[0], layout::getButton, dialog[1]);
                }
                UiLayout levelOver = LayoutManager.getLayout("levelOver");
                assertTrue("overStars", levelOver.getButton("overStars") instanceof StarButton);
                has("achievements", LayoutManager.getLayout("achievements")::getTable, "achList");
                has("stats", LayoutManager.getLayout("stats")::getTable, "statsList");
                has("stats", LayoutManager.getLayout("stats")::getScrollPane, "statScroll");
                stage.dispose();
            });
        } finally {
            game.exit();
        }
    }
}
