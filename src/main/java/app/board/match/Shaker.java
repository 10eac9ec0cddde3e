/*
 * Produces a random shake offset whose strength fades linearly from the start intensity to zero
 * over the given duration.
 */
package app.board.match;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Shaker {
    private float duration;
    private float elapsed;
    private float intensity;

    public Shaker() {
    }

    public void start(float intensity, float durationMillis) {
        this.elapsed = 0.0F;
        this.duration = durationMillis / 1000.0F;
        this.intensity = intensity;
    }

    public Vector2 nextOffset(float delta) {
        Vector2 offset = new Vector2(0.0F, 0.0F);
        if (this.elapsed < this.duration) {
            // Example: intensity 10 over 500 ms gives power 5 after 0.25, so each axis offset lies
            // in [-2.5, 2.5). After the duration ends, or before start, the offset is zero.
            float power = (this.duration - this.elapsed) / this.duration * this.intensity;
            float sx = (MathUtils.random.nextFloat() - 0.5F) * power;
            float sy = (MathUtils.random.nextFloat() - 0.5F) * power;
            this.elapsed += delta;
            offset.x = sx;
            offset.y = sy;
        }

        return offset;
    }
}
