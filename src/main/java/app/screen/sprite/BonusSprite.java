/*
 * A board piece drawn with break-dot textures that reports itself inactive and immovable, so
 * collectNeighbors never gathers it into a chain. Its drawing repeats Piece's jitter logic. The
 * shadow is drawn unshifted in the theme tint, and the icon in the theme's breakable colour, with
 * no badge or colour-blind shape.
 */
package app.screen.sprite;

import app.board.match.MatchBoard;
import app.level.BoardTheme;
import app.media.Assets;

import com.badlogic.gdx.graphics.g2d.Batch;

public class BonusSprite extends Piece {
    public BonusSprite() {
    }

    @Override
    public void setup(MatchBoard view, BoardTheme kind, int starCount, int column, int row, int dimension, Mover mover) {
        // super.setup still sets stars, badge, position and mover; only icon and image are
        // replaced, with a second pair used for BONUS.
        super.setup(view, kind, starCount, column, row, dimension, mover);
        this.icon = Assets.getCurrentTheme().breakDotRegion;
        this.image = Assets.getCurrentTheme().breakDotShadowRegion;
        if (this.getType() == BoardTheme.BONUS) {
            this.icon = Assets.getCurrentTheme().breakDot2Region;
            this.image = Assets.getCurrentTheme().breakDotShadow2Region;
        }

    }

    @Override
    public void drawJitter(Batch batch, float delta, boolean jitter) {
        // Resets every call, so jitter only appears in jitter draws. Unlike Piece, this draw has no
        // +2/-2 shift.
        this.jitterRange = 0;

        if (jitter) {
            // This equals stars minus 1. At 3 stars the range is 2 and each axis offset is -1 or
            // 0; at 1 star or fewer there is no jitter.
            this.jitterRange = 4 - (5 - this.stars);
        }

        if (this.jitterRange <= 0) {
            this.jitterX = 0;
            this.jitterY = 0;
        } else {
            this.jitterX = this.random.nextInt(this.jitterRange) - this.jitterRange / 2;
            this.jitterY = this.random.nextInt(this.jitterRange) - this.jitterRange / 2;
        }

        float px;
        float py;
        px = this.board.getShakeX() + this.posX + (float)this.jitterX;
        py = this.board.getShakeY() + this.posY + (float)this.jitterY;
        float c = batch.getPackedColor();
        batch.setColor(this.tint);
        batch.draw(this.image, px, py, (float)this.size, (float)this.size);
        batch.setPackedColor(c);
    }

    @Override
    public void drawPiece(Batch batch, float delta, boolean jitter) {
        // Without jitter, the range left by the last draw is used again.
        if (jitter) {
            // Same range formula as drawJitter.
            this.jitterRange = 4 - (5 - this.stars);
        }

        if (this.jitterRange <= 0) {
            this.jitterX = 0;
            this.jitterY = 0;
        } else {
            this.jitterX = this.random.nextInt(this.jitterRange) - this.jitterRange / 2;
            this.jitterY = this.random.nextInt(this.jitterRange) - this.jitterRange / 2;
        }

        float px;
        float py;
        px = this.board.getShakeX() + this.posX + (float)this.jitterX;
        py = this.board.getShakeY() + this.posY + (float)this.jitterY;
        float c = batch.getPackedColor();
        batch.setColor(Assets.getCurrentTheme().breakableColor);
        batch.draw(this.icon, px, py, (float)this.size, (float)this.size);
        batch.setPackedColor(c);
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public void onTick(int ticksRemaining) {
        // Raising stars widens the jitter in later jitter draws.
        this.stars += ticksRemaining;
    }

    @Override
    public boolean isActive() {
        // Always false whatever setActive stored, so this piece is never collected as a chain
        // neighbour.
        return false;
    }
}
