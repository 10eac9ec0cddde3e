/*
 * Draws an optional tinted texture and a label at a position while a queue of effects animates it.
 * Each drawFrame call advances only the head effect and drops it once its update reports it
 * finished, so queued effects play in sequence. The frame is still drawn after the last effect
 * ends. Effects in this package write the package-private position, tint and scale fields
 * directly. initStyle must run before drawing, because drawFrame uses the label without a null
 * check.
 */
package app.ui.effects;

import app.media.Assets;
import app.effects.Renderable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

public class EffectActor implements Renderable {
    float positionX;
    float positionY;
    TextureRegion texture;
    Color tint = new Color(Color.BLACK);
    float scale = 1;
    private boolean hinted;
    private Array<Effect> effects = new Array<>();
    private float offsetX = 0;
    private String text = "";
    private Label label;
    private float labelOffsetY = 8;
    private float alpha = 0;

    @Override
    public boolean drawFrame(Batch batch, float delta) {
        // Saved so the tint set below does not carry into later draws on the same batch.
        float color = batch.getPackedColor();
        // With an empty queue nothing is drawn, and false tells the caller the actor is idle.
        if (effects == null || effects.size == 0) {
            return false;
        }
        if (!effects.first().update(delta)) {
            effects.removeIndex(0);
        }

        if (texture != null) {
            batch.setColor(tint);
            batch.draw(this.texture, positionX + offsetX, positionY);
        }

        label.setX(positionX);
        label.setY(positionY - labelOffsetY);
        // The scale is passed as the label's parent alpha, so fading and scaling effects also fade
        // the text.
        label.draw(batch, scale);

        batch.setPackedColor(color);
        return true;
    }

    public float getX() {
        return positionX;
    }

    public float getY() {
        return positionY;
    }

    public void initStyle() {
        if (label == null) {
            label = new Label(text, Assets.getCurrentTheme().skin, "hint");
        }
        if (hinted) {
            texture = Assets.getCurrentTheme().hintTexture;
            Color color = Assets.getCurrentTheme().skin.getColor("hint");
            tint.set(color);
            // Alpha from setAlpha is applied only here, so it must be set before initStyle runs.
            tint.a = alpha;
        }
    }

    public void setY(float y) {
        this.positionY = y;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setOffsetX(float x) {
        this.offsetX = x;
    }

    public void clear() {
        effects.clear();
    }

    public void setX(float x) {
        this.positionX = x;
    }

    public void addEffect(Effect effect) {
        effects.add(effect);
    }

    public Array<Effect> getEffects() {
        return effects;
    }

    public void setText(String text) {
        // Stored so that a label created later by initStyle starts with this text.
        this.text = text;
        if (label != null)
            this.label.setText(text);
    }

    public void setTexture(TextureRegion texture) {
        this.texture = texture;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setHinted(boolean hinted) {
        this.hinted = hinted;
    }

}
