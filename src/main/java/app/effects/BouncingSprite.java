/*
 * Draws one frame of a shared animation at a fixed point near the screen top, scaled by a
 * swing-out curve that starts from zero and faded out near the end. Each drawFrame call samples
 * the looping animation and the curve at the current time and then advances that time. It returns
 * false once 1.75 seconds have passed.
 */
package app.effects;

import app.media.Assets;
import app.media.GameUtils;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;

public class BouncingSprite implements Renderable {

	private final Animation<TextureRegion> animation;
	private final Sprite sprite;
	private float stateTime;
	private Interpolation swing = new Interpolation.SwingOut(2);
	
	public BouncingSprite(int index) {
		super();
		this.animation = Assets.getInstance().animations.get(index);
		this.sprite = new Sprite();
	}
	
	@Override
	public boolean drawFrame(Batch batch, float delta) {
		float swingAmount = swing.apply(this.stateTime);
		TextureRegion frame = animation.getKeyFrame(stateTime, true);
		float width = frame.getRegionWidth();
		float height = frame.getRegionHeight();
		this.sprite.setRegion(frame);
		float alpha = 1.0f;
		// The fade starts at 1.25 s. At 1.5 s, diff is 0.25, so alpha is 0.5.
		float diff = (1.75f-stateTime);
		if (diff  <= 0.5f) {
			alpha = diff*2;
		}
		if (alpha < 0) alpha = 0;
		sprite.setAlpha(alpha);
		sprite.setSize(width, height);
		float x = GameUtils.getBaseHeight()/2;
		float y = GameUtils.getBaseWidth() - 110;
		sprite.setCenter(x, y);
		sprite.setOriginCenter();
		sprite.setScale(swingAmount);
		sprite.draw(batch);
		stateTime+=delta;
		return stateTime <= 1.75f;	
	}

}
