/*
 * Contract for a per-frame effect whose drawFrame returns false once finished.
 */
package app.effects;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Effect {

	public boolean drawFrame(Batch batch, float delta);
	
}
