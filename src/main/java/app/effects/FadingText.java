/*
 * Draws a string that drifts toward lower x and y, grows and fades, finishing once 0.75 seconds of
 * frame time have elapsed.
 */
package app.effects;

import app.media.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

public class FadingText implements Renderable {

	private final String text;
	private float x;
	private float y;
	private float elapsed;
	private float alpha = 1f;
	private Color tint;
	private float scale;

	/**
	 * @param x the start x position
	 * @param y the start y position
	 * @param text the text to draw
	 * @param color the text color
	 */
	public FadingText(float x, float y, String text, Color color) {
		super();
		this.text = text;
		this.x = x;
		this.y = y;
		this.scale = Assets.getCurrentTheme().font.getScaleX();
		this.tint = new Color(color);
		this.elapsed = 0;
	}

	@Override
	public boolean drawFrame(Batch batch, float delta) {
		// The theme font is shared, so its color and scale are saved here and restored right after
		// drawing.
		Color old = new Color(Assets.getCurrentTheme().font.getColor());
		float oldScale = Assets.getCurrentTheme().font.getScaleX();
		Assets.getCurrentTheme().font.getData().setScale(scale);
		Assets.getCurrentTheme().font.setColor(tint);
		Assets.getCurrentTheme().font.draw(batch, text, x, y);
		Assets.getCurrentTheme().font.setColor(old);
		Assets.getCurrentTheme().font.getData().setScale(oldScale);
		elapsed+=delta;
		x-=.25f;
		y-=.125f;
		// Alpha, position and scale change per call, not per second. Alpha reaches 0 after 29
		// calls (1/0.035 ≈ 28.6).
		if (alpha > 0) {
			alpha-=.035f;
		}
		if (alpha < 0) alpha = 0;
		scale+=.05f;
		// Applied after drawing, so the first frame uses the given color's own alpha.
		tint.a = alpha;
		return elapsed < 0.75f;
	}

}
