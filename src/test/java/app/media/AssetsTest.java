/*
 * Checks, once the splash has finished, that the asset singleton holds everything the test lists:
 * theme members, dot regions, skin entries, styles, sounds, a particle emitter, animations and
 * text keys. All checks run in one call on the game thread. Theme members are read by name through
 * reflection, and skin entries through lookups that throw on a missing name. The test then calls
 * load() again and polls update() until it returns true. A further update() must keep the
 * animation count and the same Batch object.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.level.BoardTheme;
import app.main.GameRunner;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.melriza.bangydots.ui.layout.LayoutManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssetsTest {
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    @Test
    public void splashLoadsEveryAssetTheGameUses() {
        GameRunner game = GameRunner.start(prefs.getRoot());
        try {
            game.call(() -> {
                Assets assets = Assets.getInstance();
                // getField only finds public fields, so each listed name must be a public member
                // of Assets.Theme, or the call fails.
                Assets.Theme theme = Assets.getCurrentTheme();
                // Theme members drawn or read without a null check.
                for (String field : ("unbreakableRegion unbreakableShadowRegion dotRandomRegion pauseRegion hintTexture"
                        + " manifoldCrossRegion lightningSegmentRegion halfCircleRegion halfCircleFlippedRegion"
                        + " breakDotRegion breakDotShadowRegion breakDot2Region breakDotShadow2Region"
                        + " warpIn1Region warpIn2Region warpIn3Region warpOut1Region warpOut2Region warpOut3Region"
                        + " warpIn1ShadowRegion warpIn2ShadowRegion warpIn3ShadowRegion warpOut1ShadowRegion"
                        + " warpOut2ShadowRegion warpOut3ShadowRegion bTopLeftRegion bTopRegion bTopRightRegion"
                        + " bRightRegion bBottomRightRegion bBottomRegion bBottomLeftRegion bLeftRegion bJoinTopRegion"
                        + " bJoinLeftRegion unbreakableColor breakableColor warp1Color warp2Color warp3Color"
                        + " font defaultFont largeFont annihilatorAnimation").split(" "))
                    assertNotNull(field, Assets.Theme.class.getField(field).get(theme));
                // Each BoardTheme value needs a shape region and dot regions for indices 0 to 5.
                for (BoardTheme colour : BoardTheme.values()) {
                    assertNotNull(colour.name(), colour.shapeRegion);
                    for (int i = 0; i < 6; i++)
                        assertNotNull(colour.name() + i, theme.getDotRegion(i, colour));
                }
                // Every shadow region must be non-null, and at least one cloud region must be
                // present.
                for (TextureRegion shadow : theme.shadowRegions)
                    assertNotNull("shadow", shadow);
                assertTrue("cloud", theme.cloudRegions.size > 0);

                // Skin entries; Skin.get throws on a missing name.
                Skin skin = theme.skin;
                // The colours are only looked up, because a missing name already makes the lookup
                // throw.
                for (String name : ("background foreground pauseColor hint editorStar editorStarDown editorPlay"
                        + " editorPlayDown").split(" "))
                    skin.getColor(name);
                for (String name : ("backgroundOdd backgroundEven specialDim white blankIcon dotRandom check star"
                        + " limits hintIcon share play tab tabBack playTint retryTint lockTint starOffTint starFullTint"
                        + " top_score games_achievements_green achievementShadowTint nightbg1 nightbg2 nightbg3"
                        + " nightbg4").split(" "))
                    skin.getDrawable(name);
                skin.getRegion("star");
                // starTint must be a SpriteDrawable in particular, not just any drawable.
                assertTrue("starTint", skin.getDrawable("starTint") instanceof SpriteDrawable);
                // Each row pairs a style class with space-separated names, and skin.get looks each
                // name up under that class, so a name stored only under another class still fails.
                Object[][] styles = {{Label.LabelStyle.class, "default icon title hint small achieved unachieved validMessage"},
                        {TextButton.TextButtonStyle.class, "default simplebutton toggle"},
                        {Button.ButtonStyle.class, "default"}, {CheckBox.CheckBoxStyle.class, "default"},
                        {ImageButton.ImageButtonStyle.class, "newButton saveButton openButton exitButton paletteButton"},
                        {TextField.TextFieldStyle.class, "default framed"}, {Window.WindowStyle.class, "default editor"},
                        {SelectBox.SelectBoxStyle.class, "default"}, {List.ListStyle.class, "default"},
                        {ScrollPane.ScrollPaneStyle.class, "default"}, {Tree.TreeStyle.class, "default"},
                        {TextTooltip.TextTooltipStyle.class, "default"}};
                for (Object[] style : styles)
                    for (String name : ((String) style[1]).split(" "))
                        skin.get(name, (Class<?>) style[0]);

                // The sounds are gathered into one array so that a single loop checks them all.
                for (Object sound : new Object[] {assets.breakSound, assets.mergeSound, assets.popSound,
                        assets.swapSound, assets.warpSound, assets.starSound, assets.pitchUpSound, assets.zapperSound})
                    assertNotNull("sound", sound);
                assertNotNull("Shatter", assets.breakParticles.findEmitter("Shatter"));
                // There must be at least one animation per praise word, each with a positive
                // duration.
                assertTrue(assets.animations.size >= GameUtils.praiseWords.length);
                for (Animation<TextureRegion> praise : assets.animations)
                    assertTrue("praise frames", praise.getAnimationDuration() > 0);

                // getText with a null second argument must give a non-null value for each key.
                for (String key : ("prefs default-font-size score-font-size title-font-size small-font-size"
                        + " large-font-size mainbg StarType desktopTitle desktopUrl appName emailBody tweetDesc Restart"
                        + " mapleButtonHint levelSelectHint rateTitle rateBody bestScore bestMoves bestTime bestCascade"
                        + " bestExplosions facebookUrl helpUrl GoldAchievement BDGold InAppGoldID setBorders"
                        + " topLeftBorder topBorder topRightBorder leftBorder rightBorder bottomLeftBorder bottomBorder"
                        + " bottomRightBorder leftJoinBorder topJoinBorder OK Cancel").split(" "))
                    assertNotNull(key, LayoutManager.getText(key, null));
                // formatText is only required to run without throwing for these arguments.
                LayoutManager.formatText("tweetFormat", "Level 1", 1200L, 2.5f);
                // The Callable must return a value, and this null is ignored.
                return null;
            });

            // Loaded again, the cached theme is prepared once; later updates keep the batch and the animations.
            Batch batch = game.call(() -> Assets.getInstance().batch);
            // load() runs again on the game thread, and update() is polled until it returns true.
            game.run(() -> Assets.getInstance().load());
            game.waitFor(() -> Assets.getInstance().update(), 30);
            // The animation count is recorded once loading is done; one more update() must not
            // change it.
            int prepared = game.call(() -> Assets.getInstance().animations.size);
            game.run(() -> Assets.getInstance().update());
            assertEquals(prepared, game.call(() -> Assets.getInstance().animations.size).intValue());
            // assertSame requires the very same Batch instance as before the reload.
            assertSame(batch, game.call(() -> Assets.getInstance().batch));
        } finally {
            // Ends the game even when an assertion above has failed.
            game.exit();
        }
    }
}
