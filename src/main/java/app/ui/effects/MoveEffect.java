/*
 * Moves the actor in a straight line to a target at constant speed over the duration.
 */
package app.ui.effects;

import com.badlogic.gdx.math.Vector2;

public class MoveEffect extends Effect {

    private float targetX;
    private float targetY;
    private float duration;
    private float deltaX;
    private float deltaY;
    boolean started = false;

    public MoveEffect(EffectActor actor, float targetX, float targetY, float duration) {
        super(actor);
        this.duration = duration;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public boolean update(float delta) {

        // Velocity is computed on the first update because earlier queued effects may move the
        // actor; e.g. going from (0,0) to (100,50) over 2 gives (50,25) per second.
        if (!started) {
            Vector2 oldPosition = new Vector2(actor.positionX, actor.positionY);
            Vector2 distance = new Vector2(targetX, targetY).sub(oldPosition);
            deltaX = distance.x / duration;
            deltaY = distance.y / duration;
            started = true;
        }

        actor.positionX += deltaX * delta;
        actor.positionY += deltaY * delta;
        duration -= delta;

        // Snaps to the target to absorb overshoot from the last frame's delta.
        if (duration <= 0) {
            actor.positionX = targetX;
            actor.positionY = targetY;
        }
        return duration > 0;
    }

    /**
     * A target changed after the first update only alters the final snap, not the velocity.
     */
    public void setTargetX(float targetX) {
        this.targetX = targetX;
    }

    public void setTargetY(float targetY) {
        this.targetY = targetY;
    }

    public float getTargetY() {
        return targetY;
    }

    public float getTargetX() {
        return targetX;
    }
}
