package app.ui.effects;

/** Sets the actor's label text, then finishes immediately. **/
public class SetTextEffect extends Effect {
    private final String text;

    public SetTextEffect(EffectActor actor, String text) {
        super(actor);
        this.text = text;
    }

    /**
     * Always returns false, so this effect lasts one frame.
     */
    @Override
    public boolean update(float delta) {
        actor.setText(text);
        return false;
    }
}
