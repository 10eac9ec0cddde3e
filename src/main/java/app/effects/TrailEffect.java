/*
 * Prebuilds ten random ribbons between the same two points and draws one per call, cycling through
 * them so the line appears to flicker. It always returns true, so the caller decides when to stop.
 */
package app.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class TrailEffect {
	
	private float elapsed;
	private List<Ribbon> ribbons;
	private float startTime;
	private int index;
	private static int segmentCount = 10;

	public TrailEffect(Vector2 start, Vector2 end, Color color) {
		ribbons = new ArrayList<Ribbon>();
		index = 0;
		startTime = 0;
		elapsed = 0;
		for (int i = 0; i < segmentCount; ++i) {
			ribbons.add(new Ribbon(start, end, color));
		}
	}

	public boolean drawFrame(Batch batch, float delta) {
		Ribbon ribbon = ribbons.get(index);
		ribbon.draw(batch);
		elapsed+=delta;
		// startTime stays 0, so once 0.06125 s have passed, the index moves on every call.
		if (elapsed > startTime + 0.06125) {
			++index;
			if (index == segmentCount) {
				index = 0;
			}
		}
		return true;
	}
}
