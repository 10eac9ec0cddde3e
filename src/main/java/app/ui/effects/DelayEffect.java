/*
 * Holds its place at the head of an actor's effect queue until the duration has elapsed.
 */
package app.ui.effects;

public class DelayEffect extends Effect {
    private float remaining;

    public DelayEffect(EffectActor actor, float duration) {
        super(actor);
        remaining = duration;
    }

    @Override
    public boolean update(float delta) {
        remaining -= delta;
        return remaining > 0;
    }
}
