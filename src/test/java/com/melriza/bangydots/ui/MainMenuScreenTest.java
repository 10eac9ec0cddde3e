package com.melriza.bangydots.ui;

import static com.melriza.bangydots.ui.MenuDriver.label;
import static com.melriza.bangydots.ui.MenuDriver.menu;
import static com.melriza.bangydots.ui.MenuDriver.openSettings;
import static com.melriza.bangydots.ui.MenuDriver.shown;
import static com.melriza.bangydots.ui.MenuDriver.standIn;
import static com.melriza.bangydots.ui.MenuDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.board.match.ScoreTracker;
import app.level.BoardTheme;
import app.level.LevelManager;
import app.level.LevelStats;
import app.main.DesktopLauncher;
import app.main.GameRunner;
import app.media.GameUtils;
import app.media.MusicManager;
import app.media.PlayerProfile;
import app.media.ProfileService;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.melriza.bangydots.social.AchievementService;
import com.melriza.bangydots.social.AdService;
import com.melriza.bangydots.ui.layout.LayoutManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainMenuScreenTest {
    private static final String[] TOGGLES = {"setSound", "setMusic", "setHint", "setShadow", "setGrid", "setCbMode"};

    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    @Test
    public void settingsAreKeptAcrossRestart() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        String scheme;
        try {
            float mainY = game.call(() -> menu(game).getMenuLayout().getTable("main").getY());
            openSettings(game);
            for (String toggle : TOGGLES)
                MenuDriver.tap(game, toggle);
            // resumed on a phone, the menu slides back from the settings to the main menu
            game.run(() -> {
                Application app = Gdx.app;
                Gdx.app = standIn(Application.class, (p, m, a) -> m.getName().equals("getType") ? Application.ApplicationType.Android : m.invoke(app, a));
                menu(game).resume();
                Gdx.app = app;
            });
            game.waitFor(() -> !menu(game).getMenuLayout().getTable("main").hasActions(), 10);
            assertEquals(mainY, game.call(() -> menu(game).getMenuLayout().getTable("main").getY()), 1);
            openSettings(game);
            game.run(() -> tap(menu(game).getMenuLayout().getSelectBox("setScheme")));
            scheme = game.call(() -> {
                SelectBox<String> box = menu(game).getMenuLayout().getSelectBox("setScheme");
                MenuDriver.tapItem(box, box.getItems().size - 1);
                return box.getSelected();
            });
            MenuDriver.quit(game);
        } finally {
            game.exit();
        }

        GameRunner again = GameRunner.start(prefs.getRoot());
        try {
            PlayerProfile profile = again.call(ProfileService::getProfile);
            boolean[] expected = {false, false, false, true, true, true};
            boolean[] stored = again.call(() -> new boolean[] {profile.isSoundEnabled(), profile.isMusicEnabled(),
                    profile.isHintsOn(), profile.isShadowsActive(), profile.isGridOn(), profile.isCbMode()});
            assertTrue(Arrays.equals(expected, stored));
            for (int i = 0; i < TOGGLES.length; i++) {
                String toggle = TOGGLES[i];
                assertEquals(toggle, expected[i], again.call(() -> menu(again).getMenuLayout().getButton(toggle).isChecked()));
            }
            assertEquals(scheme, profile.getScheme());
        } finally {
            again.exit();
        }
    }

    @Test
    public void menuLinksOpenAndBackAsksToExit() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        List<String> opened = new Vector<>();
        AtomicBoolean exited = new AtomicBoolean();
        try {
            game.run(() -> {
                Net net = Gdx.net;
                Gdx.net = standIn(Net.class, (p, m, a) -> m.getName().equals("openURI") ? opened.add((String) a[0]) : m.invoke(net, a));
                Application app = Gdx.app;
                Gdx.app = standIn(Application.class, (p, m, a) -> {
                    if (m.getName().equals("exit"))
                        exited.set(true);
                    return m.invoke(app, a);
                });
            });
            openSettings(game);
            for (String link : new String[] {"rate", "like", "help", "website", "gdx", "tweet", "email"})
                MenuDriver.tap(game, link);
            // the desktop start opens the tweet and the e-mail as links too
            assertEquals(Arrays.asList(GameUtils.getShareUrl(), GameUtils.getFacebookUrl(), GameUtils.getHelpUrl(),
                    "http://studio.example/index.php/about-us", "http://libgdx.badlogicgames.com/"), opened.subList(0, 5));
            assertTrue(opened.get(5).startsWith("https://twitter.com/intent/tweet?text=Hey"));
            assertTrue(opened.get(5).endsWith("&url=" + URLEncoder.encode(GameUtils.getShareUrl(), StandardCharsets.UTF_8)));
            assertEquals("mailto:contact@studio.example?subject=BangyDots&body=I%20am%20loving%20BangyDots%21", opened.get(6));

            // Ads consent (hidden on the desktop): a consent form answering "ad free" offers the purchase.
            AdService.setBackend(standIn(AdService.AdBackend.class, (p, m, a) -> {
                if (m.getName().equals("requestAdState"))
                    ((AdService.AdStateListener) a[1]).onAdStateChanged(AdService.AdState.ADFREE);
                return null;
            }));
            game.run(() -> {
                InputEvent click = new InputEvent();
                click.setTarget(menu(game).getMenuLayout().getButton("adsConsent"));
                menu(game).clicked(click, 0, 0);
            });
            assertNotNull(shown(game, PurchaseDialog.class));
            assertEquals(AdService.AdState.NO, game.call(() -> ProfileService.getProfile().getAdsConsent()));
            assertEquals("", game.call(() -> ProfileService.getProfile().getTransactionId()));
            game.run(() -> menu(game).purchaseDialog.hide());

            // Back/Escape asks; No stays on the menu, Yes quits.
            game.run(() -> menu(game).stage.keyDown(Input.Keys.BACK));
            ExitDialog dialog = shown(game, ExitDialog.class);
            assertNotNull(dialog);
            game.run(() -> tap(label(dialog, "No")));
            MenuDriver.waitGone(game, ExitDialog.class);
            assertFalse(exited.get());
            MenuDriver.quit(game);
            assertTrue(exited.get());
        } finally {
            AdService.setBackend(null);
            game.exit();
        }
    }

    @Test
    public void gamesMenuShowsAchievementsAndStatistics() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        try {
            openSettings(game);
            MenuDriver.tap(game, "achievements");
            AchievementsDialog achievements = shown(game, AchievementsDialog.class);
            assertNotNull(achievements);
            assertNotNull(label(achievements, "Chain Reaction"));
            assertFalse(game.call(() -> isAchieved(achievements, "Chain Reaction")));
            game.run(() -> tap(label(achievements, "Close")));
            MenuDriver.waitGone(game, AchievementsDialog.class);

            // A play ends with a cascade of 5, as the play screen records it.
            game.run(() -> {
                LevelStats stats = LevelManager.getLevelProgress(LevelManager.getLevelNames().first());
                ScoreTracker tracker = new ScoreTracker(0);
                tracker.addScore(BoardTheme.r, 40);
                stats.recordPlay(2345, 12, 30, 5, tracker);
                ProfileService.getProfile().recordPlay(2345, 12, 30f, stats, 5, tracker);
            });
            MenuDriver.tap(game, "achievements");
            AchievementsDialog unlocked = shown(game, AchievementsDialog.class);
            assertTrue(game.call(() -> isAchieved(unlocked, "Chain Reaction")));
            assertFalse(game.call(() -> isAchieved(unlocked, "High Scorer")));
            game.run(() -> tap(label(unlocked, "Close")));
            MenuDriver.waitGone(game, AchievementsDialog.class);

            // with music muted (no music listener) the dialog's Sign in still signs in
            AtomicBoolean signedIn = new AtomicBoolean();
            AchievementService.setBackend(standIn(AchievementService.AchievementBackend.class, (p, m, a) -> {
                signedIn.compareAndSet(false, m.getName().equals("signIn"));
                return m.getReturnType() == boolean.class ? false : null;
            }));
            game.run(() -> {
                MusicManager.setListener(null);
                tap(menu(game).getMenuLayout().getButton("leaderboards"));
                MusicManager.setListener(new DesktopLauncher());
            });
            StatsDialog stats = shown(game, StatsDialog.class);
            assertNotNull(stats);
            assertNotNull(game.call(() -> label(stats, LayoutManager.getText("bestScore", "Best Score: ") + 2345)));
            game.run(() -> tap(LayoutManager.getLayout("stats").getButton("statsLogin")));
            assertTrue(signedIn.get());
        } finally {
            AchievementService.setBackend(null);
            game.exit();
        }
    }

    private static boolean isAchieved(AchievementsDialog dialog, String name) {
        return label(dialog, name).getStyle() == dialog.getSkin().get("achieved", Label.LabelStyle.class);
    }
}
