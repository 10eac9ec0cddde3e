/*
 * Accumulates score totals per theme in a TileRequirement array with one entry per theme. addScore
 * also counts calls and tracks the largest single score, while addProgress feeds a separate
 * counter. done latches true once progress reaches the goal and nothing resets it.
 */
package app.board.match;

import app.level.BoardTheme;
import app.level.TileRequirement;

/**
 * Per-theme totals plus explosion count, largest single score and progress toward a fixed goal.
 */
public class ScoreTracker {
    private TileRequirement[] stats;
    private int explosionCount;
    private int maxValue;
    private int progress;
    private boolean done;
    private final int goal;

    public ScoreTracker(int goal) {
        this.stats = new TileRequirement[BoardTheme.values().length];
        this.explosionCount = 0;
        this.maxValue = 0;
        this.progress = 0;
        this.done = false;
        this.goal = goal;

        for(int index = 0; index < this.stats.length; ++index) {
            this.stats[index] = new TileRequirement(BoardTheme.values()[index]
                    , 0);
        }

    }

    public void addScore(BoardTheme theme, int score) {
        // Counts every call as an explosion, even when the score is 0.
        ++this.explosionCount;
        TileRequirement[] stats = this.stats;
        // The array is filled by position in values(), so theme.index must match that position for
        // the score to reach the theme's own entry.
        int index = theme.index;
        stats[index].setCount(stats[index].getCount() + score);
        // maxValue starts at 0, so zero or negative scores never become the maximum.
        if (score > this.maxValue) {
            this.maxValue = score;
        }

    }

    public int getExplosionCount() {
        return this.explosionCount;
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public boolean isDone() {
        return this.done;
    }

    public TileRequirement getStat(int index) {
        return this.stats[index];
    }

    public void addProgress(int count) {
        this.progress += count;
        // Example: with goal 10, progress of 4 and then 6 reaches 10 and sets done.
        if (this.progress >= this.goal) {
            this.done = true;
        }

    }

    /**
     * Returns the live array, so changes made by callers show up here.
     */
    public TileRequirement[] getStats() {
        return this.stats;
    }
}
