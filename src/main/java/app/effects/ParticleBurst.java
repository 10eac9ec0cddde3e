/*
 * Plays one burst of the shared break particle effect at a point, tinted with a given color.
 * drawFrame advances it and returns false once the effect reports it is complete.
 */
package app.effects;

import app.media.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

public class ParticleBurst implements Renderable {

	private ParticleEffectPool.PooledEffect effect;
	private static ParticleEffectPool pool;

	
	public ParticleBurst(float x, float y, Color color, int duration, int topParticles) {
		if (pool  == null) {
			// One static pool serves every instance. The first constructor call creates it with
			// room for 5 effects and a limit of 100.
			pool = new ParticleEffectPool(Assets.getInstance().breakParticles, 5, 100);
		}
        effect = pool.obtain();
        effect.setPosition(x, y);
        ParticleEmitter emitter = effect.findEmitter("Shatter");
        float[] colorArray = new float[] {color.r, color.g, color.b, 1.0f};
		emitter.getTint().setColors(colorArray);
        // Zero or less keeps the emitter's own particle limit.
        if (topParticles > 0) {
        	emitter.setMaxParticleCount(topParticles);
        }
        effect.setDuration(duration);
        effect.start();
	}

	@Override
	public boolean drawFrame(Batch batch, float delta) {
        effect.draw(batch, delta);
        return !effect.isComplete();
 	}

}
