/*
 * Shows a wrapped, centered title label that fades in, holds and fades out, drawn straight into a
 * batch. show must run before drawFrame, since show creates the label.
 */
package app.effects;

import app.media.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class TimedLabel implements Renderable {
	private Label label;
	private float duration;
	private float fadeTime;

	public TimedLabel() {

	}

	public TimedLabel show(String text, float x, float y, float width, float duration, Stage stage) {
		this.duration = duration;
		// Each phase takes a third of the duration. Duration 3 gives a 1 s fade in, a 1 s hold and
		// a 1 s fade out.
		this.fadeTime = duration/3.0f;
		Color fgColor = new Color(Assets.getCurrentTheme().skin.getColor("foreground"));
		label =  new Label(text, Assets.getCurrentTheme().skin, "title");
		label.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(fadeTime), Actions.delay(fadeTime), Actions.fadeOut(fadeTime)));
		label.setX(x);
		label.setY(y);
		label.setWrap(true);
		label.setAlignment(Align.center);
		label.setWidth(40 + width);
		label.layout();
		return this;
	}

	@Override
	public boolean drawFrame(Batch batch, float delta) {
		if (duration > 0) {
			Color color = batch.getColor();
			label.draw(batch, 1f);
			// Puts back the batch color that drawing the label may have changed.
			batch.setColor(color);
			label.act(delta);
			duration -= delta;
		}
		// Counts down by frame time, so it returns false on the first call after the duration runs
		// out.
		return duration > 0;
	}
}
