/*
 * Uses the position and size that LayoutImage lays out for the off drawable, so the full image
 * lands on the same rectangle, scaled by the actor's scale.
 */
package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A star image: the off drawable, with the full drawable drawn over it at an opacity of alpha.
 */
public class TintedStar extends LayoutImage {
    private final Drawable fullDrawable;

    public TintedStar(Skin skin, String offDrawable, String fullDrawable) {
        super();
        setDrawable(skin.getDrawable(offDrawable));
        this.fullDrawable = skin.getDrawable(fullDrawable);
        setSize(getPrefWidth(), getPrefHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (alpha <= 0) return;

        Color color = getColor();
        // Math.min caps alpha at 1, so higher values draw the full image at the actor's own
        // opacity; alpha 0.5 with colour alpha 1 and parentAlpha 1 gives opacity 0.5.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * Math.min(alpha, 1f));
        fullDrawable.draw(batch, getX() + getImageX(), getY() + getImageY(), getImageWidth() * getScaleX(), getImageHeight() * getScaleY());
    }
}
