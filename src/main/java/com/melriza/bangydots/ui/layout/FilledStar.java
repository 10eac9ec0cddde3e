/*
 * Draws a base drawable that is scaled and aligned inside the widget, then overlays part of a
 * sprite's texture region whose width is the alpha fraction of the full width, giving a
 * left-to-right fill. When alpha equals 1 and a complete drawable exists, only that drawable is
 * drawn. layout() caches imageX, imageY, imageWidth and imageHeight from the drawable's min size,
 * the Scaling mode and align, and draw() uses those cached values after validating any pending
 * layout. setDrawable invalidates the hierarchy when the preferred size changes, so layout runs
 * again.
 */
package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/** A widget that draws a {@link Drawable} with a sprite overlay filled horizontally in proportion to alpha, and a complete
*  drawable once alpha reaches 1.
*/
public class FilledStar extends LayoutImage {
	private int align;
	private Scaling scaling;
	private float imageX, imageY, imageWidth, imageHeight;
	private Drawable drawable;
	private final Drawable completeDrawable;
	private Drawable spriteDrawable;

 	public FilledStar (Skin skin, String drawableId, String spriteImage, String completeImage) {
 		super();
		this.align = Align.center;

		// The base drawable must be set before setSize below, because the preferred size is read
		// from its min size.
		this.setDrawable(skin.getDrawable(drawableId));
		// The fill sprite must be a SpriteDrawable, because draw() casts it to one.
		this.spriteDrawable = skin.getDrawable(spriteImage);
		this.completeDrawable = skin.getDrawable(completeImage);
		this.scaling = Scaling.stretch;
		this.align = Align.center;
		setSize(getPrefWidth(), getPrefHeight());
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		// Runs layout first, so the cached image bounds match the current size before they are
		// used.
		if (needsLayout()) validate();
		Color color = getColor();
		// Tints the batch with the actor colour, and multiplies its alpha by the parent's alpha.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float x = getX();
		float y = getY();
		float scaleX = getScaleX();
		float scaleY = getScaleY();

		// When fully filled, only the complete image is drawn.
		if(alpha == 1 && completeDrawable != null ) {
		completeDrawable.draw(batch, x + imageX, y + imageY, imageWidth * scaleX, imageHeight * scaleY);
		return;
		}
		
		if(drawable != null) {
			drawable.draw(batch, x + imageX, y + imageY, imageWidth * scaleX, imageHeight * scaleY);
		}
		if(alpha <= 0) return;
		
		// A ClassCastException is thrown here if the sprite drawable is not a SpriteDrawable.
		Sprite sprite = ((SpriteDrawable)spriteDrawable).getSprite();
		Color spriteColor = sprite.getColor();
		
		// This section clips the texture.

		float batchColor = batch.getPackedColor();
		
		// Multiplies the batch colour by the sprite tint; the packed colour saved just above is
		// restored afterwards, so later draws are not tinted.
		batch.setColor(batch.getColor().mul(spriteColor));
		// Source and destination widths both scale by alpha. For example, a 64-pixel region at
		// alpha 0.3 takes (int)19.2 = 19 source pixels, drawn imageWidth*0.3 wide from the actor's
		// own x and y, with the origin at half the image size for scaling.
		batch.draw(sprite.getTexture(), x , y ,imageWidth/2, imageHeight/2, imageWidth*alpha, imageHeight, scaleX, scaleY, 0, sprite.getRegionX(), sprite.getRegionY(), (int)(sprite.getRegionWidth()*alpha), sprite.getRegionHeight(), false, false);
		sprite.setColor(spriteColor);
		batch.setPackedColor(batchColor);
	}

	/** Returns the image's drawable, which will be null if none was set. */
	@Override
	public Drawable getDrawable () {
		return drawable;
	}
	@Override
	public float getImageHeight () {
		return imageHeight;
	}
	@Override
	public float getImageWidth () {
		return imageWidth;
	}
	@Override
	public float getImageX () {
		return imageX;
	}
	@Override
	public float getImageY () {
		return imageY;
	}
	@Override
	public float getMinWidth () {
		// A zero minimum lets a parent layout shrink the widget freely.
		return 0;
	}
	@Override
	public float getMinHeight () {
		return 0;
	}
	@Override
	public float getPrefWidth () {
		// The preferred size is the drawable's natural min size, or 0 when there is no drawable.
		if (drawable != null) return drawable.getMinWidth();
		return 0;
	}
	@Override
	public float getPrefHeight () {
		if (drawable != null) return drawable.getMinHeight();
		return 0;
	}

	@Override
	public void layout () {
		// With no drawable, the image bounds keep their previous values.
		if (drawable == null) return;
		float regionWidth = drawable.getMinWidth(), regionHeight = drawable.getMinHeight();
		float width = getWidth(), height = getHeight();

		// With stretch, the size is exactly width by height; other Scaling modes may keep the
		// aspect ratio.
		Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
		imageWidth = size.x;
		imageHeight = size.y;

		// Offsets are truncated to whole pixels. For example, width 100 with a centred 60-wide
		// image gives imageX = (int)(50 - 30) = 20.
		if ((align & Align.left) != 0)
			imageX = 0;
		else if ((align & Align.right) != 0)
			imageX = (int)(width - imageWidth);
		else
			imageX = (int)(width / 2 - imageWidth / 2);

		if ((align & Align.top) != 0)
			imageY = (int)(height - imageHeight);
		else if ((align & Align.bottom) != 0)
			imageY = 0;
		else
			imageY = (int)(height / 2 - imageHeight / 2);
	}

	@Override
	public void setAlign (int align) {
		this.align = align;
	}
	
	
	@Override
	public void setDrawable (Skin skin, String drawableName) {
		setDrawable(skin.getDrawable(drawableName));
	}

	/** Sets the image's scaling, which determines how the drawable is scaled to fit the image size. Default is {@link Scaling#stretch}. */
	@Override
	public void setScaling (Scaling scaling) {
		// Rejects null, because layout() calls scaling.apply on every pass.
		if (scaling == null) throw new IllegalArgumentException("scaling cannot be null.");
		this.scaling = scaling;
	}
	@Override
	public void setDrawable (Drawable drawable) {
		// Setting the same instance again does nothing and triggers no relayout.
		if (this.drawable == drawable) return;
		if (drawable != null) {
			// A relayout is needed only when the min size changes; a missing previous drawable
			// counts as size 0, and clearing to null always invalidates.
			if ((this.drawable == null ? 0 : this.drawable.getMinWidth()) != drawable.getMinWidth() //
				|| (this.drawable == null ? 0 : this.drawable.getMinHeight()) != drawable.getMinHeight()) //
				invalidateHierarchy();
		} else
			invalidateHierarchy();
		this.drawable = drawable;
	}
}
