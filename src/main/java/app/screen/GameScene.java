/*
 * Contract for a disposable game scene: level state, effects, per-frame update, input processor,
 * pausing, and hide, init and resume hooks.
 */
package app.screen;

import app.effects.Effect;
import app.level.Level;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Disposable;

public interface GameScene extends Disposable {

    Level getState();
    void addEffect(Effect effect);
    boolean update(float delta);

    InputProcessor getInputProcessor();

    void setPaused(boolean paused);

    void hide();
    void init();
    void resume();
}
