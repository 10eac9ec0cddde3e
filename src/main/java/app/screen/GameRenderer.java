/*
 * Draws a GameScreen each frame. drawWorld clears to the configured color, then draws the screen
 * and every overlay inside one batch pass. drawOverlay adds the stage and the board's empty cells.
 * setup must run before any draw or resize call, since each of those uses the screen.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import app.effects.Renderable;

public class GameRenderer implements Widget {
    private static GameRenderer instance;
    private GameScreen screen;
    private Color clearColor;
    private float width;
    private float height;
    private final String TAG = GameRenderer.class.toString();

    private Array<Renderable> overlays = new Array<Renderable>();

    /**
     * Lazily created shared instance, so every caller gets the same renderer and the same screen.
     */
    public static GameRenderer getInstance() {
        if(instance == null) {
            instance = new GameRenderer();
        }

        return instance;
    }

    public void setup(GameScreen screen, Color clearColor) {
        this.screen = screen;
        this.clearColor = clearColor;
    }

    @Override
    public void drawWorld(Batch batch, float delta) {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        screen.draw(batch, delta);

        if(overlays.size > 0) {
            Iterator<Renderable> iterator = overlays.iterator();
            while(iterator.hasNext()) {
                // An overlay whose drawFrame returns false is removed through the iterator, so
                // finished overlays drop out without a second pass.
                if(!iterator.next().drawFrame(batch, delta)) {
                    iterator.remove();
                }
            }
        }

        batch.end();
    }

    @Override
    public void drawOverlay(Batch batch, float delta) {
        // The stage draws with its own batch, so it is drawn before this batch begins, and only
        // while the level is paused or has ended.
        if(screen.isPaused() || screen.hasLevelEnded()) {
            screen.getStage().draw();
        }
        batch.begin();
        screen.getBoard().drawEmpty(batch, delta);
        batch.end();
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(float width, float height) {
        Gdx.app.debug(TAG, " Render Resize: " + width +"x"+ height);
        this.width = width;
        this.height = height;

        screen.resize(this.width, this.height);
    }

    public GameScreen getSession() {
        return screen;
    }

    @Override
    public void hide() {
    }
}
