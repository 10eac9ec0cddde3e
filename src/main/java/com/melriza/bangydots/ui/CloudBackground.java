package com.melriza.bangydots.ui;

import app.board.match.MatchBoard;
import app.media.Assets;
import app.media.GameUtils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * A background of n clouds from the theme's cloud regions, drifting across the screen between two
 * heights. It is drawn beneath everything else, in the menu and in play.
 */
public class CloudBackground {
    private final float yFrom;
    private final float yTo;
    private float[] x;
    private float[] y;
    private float[] speed;

    public CloudBackground(float yFrom, float yTo, int n, Batch batch, MatchBoard board) {
        this.yFrom = yFrom;
        this.yTo = yTo;
        resetClouds(n);
    }

    /**
     * Starts over with n clouds at random places.
     */
    public void resetClouds(int n) {
        x = new float[n];
        y = new float[n];
        speed = new float[n];
        for (int i = 0; i < n; i++) {
            x[i] = MathUtils.random(GameUtils.getBaseHeight());
            y[i] = MathUtils.random(Math.min(yFrom, yTo), Math.max(yFrom, yTo));
            speed[i] = MathUtils.random(10f, 30f);
        }
    }

    public void draw(Batch batch, float delta) {
        Array<TextureAtlas.AtlasRegion> regions = Assets.getCurrentTheme().cloudRegions;
        if (regions.size == 0) return;

        boolean drawing = batch.isDrawing();
        if (!drawing) batch.begin();
        batch.setColor(1f, 1f, 1f, 1f);
        for (int i = 0; i < x.length; i++) {
            TextureAtlas.AtlasRegion region = regions.get(i % regions.size);
            x[i] += speed[i] * delta;
            // A cloud that has left on the right comes back in from the left.
            if (x[i] > GameUtils.getBaseHeight()) {
                x[i] = -region.getRegionWidth();
            }
            batch.draw(region, x[i], y[i]);
        }
        if (!drawing) batch.end();
    }
}
