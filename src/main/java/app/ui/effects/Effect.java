/*
 * Base for timed steps that an EffectActor runs one at a time from its queue.
 */
package app.ui.effects;

public abstract class Effect {
    protected final EffectActor actor;

    public Effect(EffectActor actor) {
        this.actor = actor;
    }

    /**
     * @return false if finished
     */
    public abstract boolean update(float delta);
}
