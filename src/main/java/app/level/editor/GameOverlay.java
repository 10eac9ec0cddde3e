/*
 * Draws the level editor in two passes. drawWorld clears the screen to the given colour and
 * renders the editor level between the batch's begin and end. drawOverlay then renders the editor
 * UI and the level's stage on top. start supplies the skin from the current theme, a fresh input
 * multiplexer and the UI built on them.
 */
package app.level.editor;

import app.screen.Widget;
import app.media.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;

/**
 * Shared single instance. start must run before any draw or resize call, since the view,
 * level and colours are null until then.
 */
public class GameOverlay implements Widget, Disposable {
    /**
     * The log tag is taken from the editor screen's class, not from this one.
     */
    private final String tag = LevelEditorScreen.class.toString();
    private static GameOverlay instance;

    private LevelEditorScreen level;
    private Color clearColor;
    private LevelEditorUi view;
    private Skin skin;
    private InputMultiplexer input;
    private float width, height;

    public GameOverlay() {
    }

    public static GameOverlay getInstance() {
        if (instance == null) {
            instance = new GameOverlay();
        }
        return instance;
    }

    public void start(LevelEditorScreen level, Color clearColor) {
        skin = Assets.getCurrentTheme().skin;
        input = new InputMultiplexer();
        this.level = level;
        this.clearColor = clearColor;
        view = new LevelEditorUi(skin, input, level);
    }


    @Override
    public void hide() {

    }

    @Override
    public void drawOverlay(Batch batch, float delta) {
        view.render(batch);
        level.getStage().draw();
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        view.dispose();
        // Clearing the shared reference makes the next getInstance build a new overlay, which then
        // needs start again.
        instance = null;
    }

    public InputMultiplexer getInputMultiplexer() {
        return input;
    }

    @Override
    public void drawWorld(Batch batch, float delta) {
        Gdx.gl.glClearColor(clearColor.r,clearColor.g,clearColor.b,clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        level.render(batch, delta);
        batch.end();
    }

    @Override
    public void resize(float width, float height) {
        Gdx.app.debug(tag, " Render Resize: " + width + "x" + height);
        this.width = width;
        this.height = height;
        // The level's stage is rebuilt at the new size on every resize.
        level.rebuildStage(this.width, this.height);
    }
}
