/*
 * Each screen gets its Game, the shared batch from Assets, a click sound that plays only while the
 * profile has sound on, and a list of overlays that renderHints draws. Overlays are drawn in the
 * order they were added, one frame per call, and each stays until its drawFrame returns false. The
 * Screen callbacks here do nothing, so subclasses override only the ones they need.
 */
package com.melriza.bangydots.ui;

import app.effects.Renderable;
import app.media.Assets;
import app.media.ProfileService;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.melriza.bangydots.ui.layout.DialogClickListener;

/**
 * Base of the game's screens. It is the click listener of the layouts it builds, and it draws the
 * overlays handed to addOverlay over the screen until they finish.
 */
public class BaseScreen extends DialogClickListener implements Screen {
    protected final Game game;
    protected Batch batch;
    private final Array<Renderable> overlays = new Array<Renderable>();

    public BaseScreen(Game game) {
        this.game = game;
        this.batch = Assets.getInstance().batch;
    }

    public Game getGame() {
        return game;
    }

    public void addOverlay(Renderable renderable) {
        overlays.add(renderable);
    }

    protected void renderHints(float delta) {
        if (overlays.size == 0) return;
        batch.begin();
        // The index moves on only when an overlay is kept, because removeIndex shifts the next one
        // into slot i; with overlays A, B, C where B finishes, i goes 0, 1, 1 and stops at 2.
        for (int i = 0; i < overlays.size; ) {
            if (overlays.get(i).drawFrame(batch, delta)) {
                i++;
            } else {
                overlays.removeIndex(i);
            }
        }
        batch.end();
    }

    protected void playClickSound() {
        if (ProfileService.getProfile().isSoundEnabled()) {
            Assets.getInstance().popSound.play();
        }
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
