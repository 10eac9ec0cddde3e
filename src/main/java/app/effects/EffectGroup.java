/*
 * Runs a list of effects as one effect. While any are held, each frame draws a dim layer first,
 * then each effect, and drops those whose drawFrame returns false.
 */
package app.effects;

import app.media.Assets;
import app.media.GameUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class EffectGroup implements Effect {

	Array<Effect> effects = new Array<Effect>();
	private final  Drawable dimDrawable = Assets.getCurrentTheme().skin.getDrawable("specialDim");

	public boolean hasEffects() {
		return effects.size > 0;
	}

	public EffectGroup() {
		super();
	}

	@Override
	public boolean drawFrame(Batch batch, float delta) {
		if (effects.size > 0) {
			dimDrawable.draw(batch, 0, 0, GameUtils.getBaseHeight(), GameUtils.getBaseWidth());
			for (Iterator<Effect> iterator = effects.iterator(); iterator.hasNext();) {
				Effect next = iterator.next();
				if (!next.drawFrame(batch, delta)) {
					iterator.remove();
				}
			}
			// Still true on the frame the last effect is dropped; only the next call returns
			// false.
			return true;
		}
		return false;
	}

	public void add(Effect effect) {
		effects.add(effect);
	}

}
