/*
 * Builds a jagged line from start to end as a chain of RibbonSegments, pushing random split points
 * sideways along the line's normal. Every segment is drawn in one color. The shape is fixed at
 * construction, and draw only repeats it.
 */
package app.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Ribbon {
	
	public List<RibbonSegment> segments;
	private Color color;
	private float alpha;
	private float scale;
	
	/**
	 * Shared by all ribbons and seeded from the clock, so shapes differ from run to run.
	 */
	static Random random = new Random(System.currentTimeMillis());
 
	public Ribbon(Vector2 start, Vector2 end, Color color) {
		this.segments = new ArrayList<RibbonSegment>();
		int delta = 4;
		float length = new Vector2(end).sub(new Vector2(start)).len();
		List<RibbonSegment> line = new ArrayList<RibbonSegment>();
		Vector2 vec = new Vector2(end).sub(new Vector2(start));
		Vector2 normal =  (new Vector2(vec.y, -vec.x)).nor();
		// random split points along the line, one per 4 units of length
		List<Float> divs = new ArrayList<Float>();
		divs.add(0.0f);
		// For length 10, 10/4 = 2.5 lets i run from 0 to 2. That gives three random splits plus 0,
		// so three segments here and one more at the end.
		for (int i = 0; i < length / delta; ++i) {
			divs.add(1.0f * (float) random.nextDouble() + 0.0f);
		}
		Collections.sort(divs);
		float offset = 0;
		Vector2 last = start;
		for (int i = 1; i < divs.size(); ++i) {
			float div = divs.get(i);
			float step = (div - divs.get(i-1)) * (.002f * length);
			float damping = 0;
			// Past 95% of the way along, the offset scale falls linearly to 0 at the end; div 0.98
			// gives damping 0.4.
			if (div > 0.95f) {
				damping = (1-div) * 20;
			} else {
				 damping =  1;
			}
			// target is uniform in [-500, 500).
			float target = 1000.0f * (float) random.nextDouble() + -500.0f;
			// sideways offset, damped towards the end of the line
			offset = (target - (1-step)*(target-offset)) * damping;
			Vector2 p = new Vector2(start).add(new Vector2(0, 0).mulAdd(vec, div)).add(new Vector2().mulAdd(normal, offset));
			RibbonSegment segment = new RibbonSegment(last, p, 10);
			line.add(segment);
			last = p;
		}
		// The closing segment always ends exactly at end, whatever the last offset was.
		line.add(new RibbonSegment(new Vector2(last), new Vector2(end), 10));
		this.segments = line;
		this.color = color;
		this.alpha = 1.0f;
		this.scale = 1.0f;
	}

	public boolean draw(Batch batch) {
		if (alpha <= 0) return true;

		for (int k = 0; k < segments.size(); ++k) {
			RibbonSegment seg = segments.get(k);
			// alpha and scale stay 1 after construction, so the color is used unchanged.
			seg.draw(batch, new Color(color).mul(alpha*scale));
		}
		return true;
	}

}
