/*
 * Grows scale and alpha from 0 to 1 over the duration. Each update applies the level before
 * advancing it, so the first frame shows 0.
 */
package app.ui.effects;

public class FadeInEffect extends Effect {

    private float rate;
    private float remaining;
    private float progress = 0;

    public FadeInEffect(EffectActor actor, float duration) {
        super(actor);
        remaining = duration;
        rate = 1 / duration;
    }

    @Override
    public boolean update(float delta) {
        actor.scale = progress;
        actor.tint.a = progress;

        progress += rate * delta;
        remaining -= delta;
        if (progress > 1) progress = 1;
        if (remaining <= 0) progress = 1;
        return remaining >= 0;
    }
}
