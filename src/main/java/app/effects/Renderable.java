package app.effects;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * The return value tells the owner whether to keep drawing this.
 */
public interface Renderable {

	/**
	 * Draw the next frame
	 * @param batch The batch to draw into
	 * @param delta Time elapsed
	 * @return True if more frames are ready
	 */
	public boolean drawFrame(Batch batch, float delta);

}
