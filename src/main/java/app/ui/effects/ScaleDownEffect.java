/*
 * Shrinks the actor's scale from 1 to 0 over the duration and leaves the tint alone; each frame
 * applies the level before lowering it.
 */
package app.ui.effects;

public class ScaleDownEffect extends Effect {
    private float rate;
    private float remaining;
    private float level = 1;
    private boolean started = false;

    public ScaleDownEffect(EffectActor actor, float duration) {
        super(actor);
        remaining = duration;
        rate = 1 / duration;
    }

    @Override
    public boolean update(float delta) {
        if (!started) {
            actor.scale = level;
            started = true;
        }
        actor.scale = level;

        level -= rate * delta;
        remaining -= delta;
        if (level < 0) level = 0;
        if (remaining <= 0) level = 0;
        // With exactly 0 remaining it runs one more frame, so the zero scale is applied.
        return remaining >= 0;
    }
}
