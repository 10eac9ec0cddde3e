/*
 * A Mover with exp5Out easing that emits a particle burst at its target's position, shifted by
 * offset on both axes, on each update while moving.
 */
package app.screen.sprite;

import app.effects.ParticleBurst;
import app.main.GameApp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

public class FlyingMover extends Mover {
    private final float offset;
    private final Color trailColor;

    public FlyingMover(float offset, Color effectColor) {
        this.offset = offset;
        this.trailColor = effectColor;
        this.interpolation = Interpolation.exp5Out;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // This is checked after super.update, so the update that finishes the move spawns no
        // burst.
        if (this.moving) {
            GameApp.showOverlay(new ParticleBurst(this.target.posX + this.offset, this.target.posY + this.offset, this.trailColor, 1, 10));
        }

    }
}
