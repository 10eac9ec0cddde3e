/*
 * Grows the actor's scale from 0 to 1 over the duration without touching the tint. The first frame
 * shows scale 0.
 */
package app.ui.effects;

public class ScaleUpEffect extends Effect {
    private float rate;
    private float remaining;
    private float progress = 0;
    private boolean started = false;

    public ScaleUpEffect(EffectActor actor, float duration) {
        super(actor);
        remaining = duration;
        rate = 1 / duration;
    }

    @Override
    public boolean update(float delta) {
        if (!started) {
            actor.scale = progress;
            started = true;
        }
        actor.scale = progress;

        progress += rate * delta;
        remaining -= delta;
        if (progress > 1) progress = 1;
        // Pins the end value at 1 even when the summed deltas fall short of the duration.
        if (remaining <= 0) progress = 1;
        return remaining >= 0;
    }
}
