/*
 * Draws one straight piece of a glowing line between two points. It draws a colored strip rotated
 * to the segment's angle, rounded caps at both ends, and a thinner white core on top. The batch
 * color and destination blend factor are changed while drawing and put back afterwards.
 */
package app.effects;

import app.media.Assets;
import app.util.text.format.TextBuilder;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

public class RibbonSegment {

	public RibbonSegment() {
		super();
	}
	public void draw(Batch batch, Color color) {
		Vector2 vec = new Vector2(this.end).sub(new Vector2(this.start));
		float angle = (float) Math.toDegrees(Math.atan2(vec.y, vec.x));
		// Scales the cap regions so their height equals width while keeping their aspect ratio.
		float bodyScale = width/Assets.getCurrentTheme().halfCircleRegion.getRegionHeight();
		float orig = batch.getPackedColor();
		batch.setColor(color);
		int blend = batch.getBlendDstFunc();
		batch.setBlendFunction(batch.getBlendSrcFunc(), Pixmap.Blending.SourceOver.ordinal());
		// Origin (0, width/2) rotates about the strip's left-edge midpoint, so the strip stays
		// centered on the line through start.
		batch.draw(Assets.getCurrentTheme().lightningSegmentRegion, this.start.x, this.start.y, 0, width/2, length(), width, 1, 1, angle);
		batch.draw(Assets.getCurrentTheme().halfCircleRegion, this.start.x, this.start.y, 0, width/2, bodyScale*Assets.getCurrentTheme().halfCircleRegion.getRegionWidth(), width, 1, 1, angle);
		batch.draw(Assets.getCurrentTheme().halfCircleFlippedRegion, this.end.x, this.end.y, 0, width/2, bodyScale*Assets.getCurrentTheme().halfCircleFlippedRegion.getRegionWidth(), width, 1, 1, angle);
		batch.setColor(Color.WHITE);
		// With width 10, the core is 5 tall with origin 2.5, so it is centered on the same line as
		// the outer strip.
		batch.draw(Assets.getCurrentTheme().lightningSegmentRegion, this.start.x, this.start.y, 0, width/4, length(), width/2, 1, 1, angle);
		batch.setPackedColor(orig);
		batch.setBlendFunction(batch.getBlendSrcFunc(), blend);
	}
	public Vector2 start;
	public Vector2 end;
	public float width;
	public RibbonSegment(Vector2 start, Vector2 end, float width) {
		super();
		// Copies both points, so later changes to the caller's vectors do not move this segment.
		this.start = new Vector2(start);
		this.end = new Vector2(end);
		this.width = width;
	}

	public float length() {
		return (float) Math.sqrt(TextBuilder.distanceSquared(this.start.y, this.end.y, this.start.y - this.end.y, (this.start.x - this.end.x) * (this.start.x - this.end.x)));
	}
}
