/*
 * Image built with no drawable (the cast picks the Drawable constructor) that keeps an alpha
 * value, starting at zero, which setAlpha records.
 */
package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class LayoutImage extends Image {

    protected float alpha = 0f;

    public LayoutImage() {
        super((Drawable) null);
    }


    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
