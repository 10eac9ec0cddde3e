/*
 * Animates a Piece through a queue of steps, each holding a target cell and pixel position.
 * enqueue appends a step and flags it pending, and the next update starts it. Each update then
 * interpolates the target's pixel position. When time runs out, update either flags the next
 * queued step or commits the final cell to the piece and reports it to its board with addFinished.
 * setTarget must bind a piece before update runs.
 */
package app.screen.sprite;

import app.media.Assets;
import app.media.ProfileService;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class Mover {
    private float startX;
    private float startY;
    private float deltaX;
    private float deltaY;
    protected Piece target;
    private int nextColumn;
    private int nextRow;
    private float duration;
    private float elapsed;
    private int dirX;
    private int dirY;
    private Array<Step> queue = new Array();
    boolean pending = false;
    boolean moving = false;
    protected Interpolation interpolation;

    public Mover() {
        this.interpolation = Interpolation.exp5;
    }

    public void setTarget(Piece target) {
        this.target = target;
        this.elapsed = 0.0F;
    }

    /**
     * Each start overwrites the stored column and row, so only the last step's cell is committed;
     * earlier steps only move the piece in pixels.
     */
    public void startNext() {
        this.pending = false;
        Step step = this.queue.first();
        this.queue.removeIndex(0);
        float targetX = step.x;
        float targetY = step.y;
        // flash steps jump straight to the target
        if (step.flash) {
            this.target.posX = targetX;
            this.target.posY = targetY;
            if (ProfileService.getProfile().isSoundEnabled()) {
                Assets.getInstance().warpSound.play(0.75F);
            }
        }

        // Duration is the longer axis distance divided by speed × 6.5, multiplied by 1/60 and
        // capped at 0.75. For example, 130 px at speed 1 gives 20, then about 0.33.
        float speed = step.speed * 6.5F;
        this.startX = this.target.posX;
        this.startY = this.target.posY;
        // When start and target are equal, the direction is -1 but the distance is zero, so
        // nothing moves.
        this.dirX = targetX > this.startX ? 1 : -1;
        this.dirY = targetY > this.startY ? 1 : -1;
        this.deltaX = Math.abs(targetX - this.startX);
        this.deltaY = Math.abs(targetY - this.startY);
        float durationH = this.deltaX / speed;
        float durationV = this.deltaY / speed;
        this.duration = durationH > durationV ? durationH : durationV;
        this.duration *= 0.016666668F;
        if (this.duration > 0.75F) {
            this.duration = 0.75F;
        }

        this.moving = true;
        this.elapsed = 0.0F;
        this.nextColumn = step.column;
        this.nextRow = step.row;
    }

    public void enqueue(int column, int row, float x, float y, boolean flash, float speed) {
        Step step = new Step(column, row, x, y, flash, speed);
        this.queue.add(step);
        this.pending = true;
    }

    public boolean isMoving() {
        return this.moving;
    }

    public void update(float delta) {
        if (this.pending) {
            this.startNext();
        }

        this.elapsed += delta;
        float progress = this.elapsed / this.duration;
        progress = this.interpolation.apply(MathUtils.clamp(progress, 0.0F, 1.0F));
        this.target.posX = this.startX + this.deltaX * this.dirX * progress;
        this.target.posY = this.startY + this.deltaY * this.dirY * progress;
        if (this.elapsed >= this.duration) {
            if (this.queue.size > 0) {
                this.pending = true;
            } else {
                this.moving = false;
                // A step row or column of -1 keeps that cell coordinate; setColumn and setRow also
                // snap the pixel position to the cell.
                if (this.nextColumn > -1) {
                    this.target.setColumn(this.nextColumn);
                }

                if (this.nextRow > -1) {
                    this.target.setRow(this.nextRow);
                }

                this.target.board.addFinished(this.target);
            }
        }

    }

    private class Step {
        int column;
        int row;
        float x;
        float y;
        boolean flash;
        float speed;

        public Step(int column, int row, float x, float y, boolean flash, float speed) {
            this.column = column;
            this.row = row;
            this.x = x;
            this.y = y;
            this.flash = flash;
            this.speed = speed;
        }
    }
}
