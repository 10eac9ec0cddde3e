/*
 * Shrinks scale and alpha from 1 to 0 over the duration, applying each level before lowering it.
 */
package app.ui.effects;

public class FadeOutEffect extends Effect {

    private float rate;
    private float remaining;
    private float level = 1;
    private boolean started = false;

    public FadeOutEffect(EffectActor actor, float duration) {
        super(actor);
        remaining = duration;
        rate = 1 / duration;
    }

    @Override
    public boolean update(float delta) {
        if (!started) {
            actor.scale = level;
            actor.tint.a = level;
            started = true;
        }
        actor.scale = level;
        actor.tint.a = level;

        level -= rate * delta;
        remaining -= delta;
        if (level < 0) level = 0;
        if (remaining <= 0) level = 0;
        // When exactly 0 remains this returns true, so one more frame applies the zero level; a
        // negative remainder ends the effect without it.
        return remaining >= 0;
    }
}
