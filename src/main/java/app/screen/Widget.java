package app.screen;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Drawable element with separate main and overlay passes, each given the frame's delta time.
 */
public interface Widget {
    void resize(float width, float height);
    void drawWorld(Batch batch, float delta);
    void drawOverlay(Batch batch, float delta);
    void hide();
    void resume();
}
