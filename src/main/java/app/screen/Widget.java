package app.screen;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Drawable element with separate main and overlay passes, each given the parent's alpha.
 */
public interface Widget {
    void resize(float width, float height);
    void drawWorld(Batch b, float parentAlpha);
    void drawOverlay(Batch b, float parentAlpha);
    void hide();
    void resume();
}
