/*
 * Starts the game with preferences in a temp folder and checks that, once start() has waited for
 * the main menu, MainMenuScreen is the current screen; the game is then ended in a finally block.
 */
package app.main;

import static org.junit.Assert.assertTrue;

import com.melriza.bangydots.ui.MainMenuScreen;
import com.melriza.bangydots.ui.SplashScreen;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    @Test
    public void splashLoadsAssetsThenShowsMainMenu() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        try {
            assertTrue(game.call(() -> game.game.getScreen() instanceof MainMenuScreen));
        } finally {
            game.exit();
        }
    }
}
