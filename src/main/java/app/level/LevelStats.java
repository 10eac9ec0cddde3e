/*
 * Keeps one level's best results across plays and turns them into a star rating. recordPlay folds
 * in a finished play, mergeFrom folds in another LevelStats, and toSaveString and loadFromString
 * carry the same fields through a '~'-separated string in a fixed order. computeRating walks the
 * level's stars in order against a score, a time and per-tile counts. When setRules was not
 * called, the level rules are loaded by name the first time they are needed. The rating is cached
 * once it is computed, loaded or recorded, so getRating recomputes from stored bests at most once.
 */
package app.level;

import app.board.match.ScoreTracker;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

public class LevelStats {
    private long maxValue;
    /**
     * Best score held before the latest rise in maxValue; it is neither saved nor merged.
     */
    private long previousMax;
    /**
     * Fewest moves in any play; 0 means no play recorded yet, as it does for minTime.
     */
    private long minValue;
    private float minTime;
    /**
     * Level definition holding the stars and the collection limit; null until setRules runs or
     * until computeRating or mergeFrom loads it.
     */
    private Level rules;
    private float rating;
    private int mostExplosions;
    /**
     * Once true, getRating returns the rating field as is; nothing here ever clears it.
     */
    private boolean ratingCached = false;
    private long bestCascade = 0;
    private boolean completed = false;
    /**
     * Best per-tile counts, one slot per BoardTheme in values() order. Lookups go through the
     * theme's index field, and computeRating also uses ordinal().
     */
    private TileRequirement[] goals = new TileRequirement[BoardTheme.values().length];

    private final String name;

    public LevelStats(String name) {
        this.name = name;
        for (int i = 0; i < goals.length; i++) {
            goals[i] = new TileRequirement(BoardTheme.values()[i], 0);
        }
    }

    /**
     * Builds a zero requirement for every theme. recordPlay and mergeFrom use it when the level
     * has no collection limit, so their gate then only compares old and new counts.
     */
    private Array<TileRequirement> newGoals() {
        Array<TileRequirement> trs = new Array<TileRequirement>();
        for (BoardTheme theme : BoardTheme.values()) {
            trs.add(new TileRequirement(theme, 0));
        }
        return trs;
    }

    public void setRules(Level rules) {
        this.rules = rules;
    }

    public int getMostExplosions() {
        return mostExplosions;
    }

    public long getMinValue() {
        return minValue;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public float getMinTime() {
        return minTime;
    }

    public Level getRules() {
        return rules;
    }

    public float getRating() {
        if (!ratingCached) {
            rating = computeRating(maxValue, minTime, this.goals);
            ratingCached = true;
        }
        return rating;
    }

    public long getPreviousMax() {
        return previousMax;
    }

    public boolean isCompleted() {
        return completed;
    }

    // Fields are joined with '~'; goal counts are written as NAME_count pairs separated by ','
    public String toSaveString() {
        // Fields go out in the order loadFromString reads them back: moves, time, score, cascade,
        // completed, explosions, goals, rating. minValue is zero-padded to at least two digits (5
        // becomes "05"), which Long.valueOf still reads as 5.
        StringBuilder sb = new StringBuilder();
        sb.append(minValue, 2).append("~");
        sb.append(minTime).append("~");
        sb.append(maxValue).append("~");
        sb.append(bestCascade).append("~");
        sb.append(completed).append("~");
        sb.append(mostExplosions).append("~");
        for (TileRequirement goal : goals) {
            sb.append(goal.getTile().name())
                    .append("_")
                    .append(goal.getCount())
                    .append(",");
        }
        // Each goal pair ends in a comma, so the goal field ends with ',' before this separator.
        // The rating field is written as it stands, without being computed.
        sb.append("~").append(rating);
        return sb.toString();
    }

    public long getBestCascade() {
        return bestCascade;
    }

    // Each fully met star counts 1; the first unmet star adds its partial progress (at most 0.99)
    public float computeRating(long score, float time, TileRequirement[] goals) {
        // Rules are loaded by this object's name when setRules was not called; if the level cannot
        // be loaded, the rating is 0.
        if (rules == null) {
            rules = LevelManager.loadLevel(name);
        }
        if (rules == null) {
            return 0;
        }
        float rating = 0;
        // A fully met star adds 1 and the walk goes on. The first star with any unmet condition
        // adds partial progress and ends the walk, so later stars add nothing even if their
        // conditions are met.
        for (int index = 0; index < rules.getStars().size; index++) {
            boolean goalsMet = true;
            Level.Star star = rules.getStars().get(index);
            for (Level.StarType type : star.values.keySet()) {
                switch (type) {
                    case score:
                        // The score condition holds once the score reaches the star's value.
                        if (score < (int) star.values.get(type)) {
                            goalsMet = false;
                        }
                        continue;
                    case time:
                        // Lower is better here: a time of 0 counts as no recorded time and fails,
                        // as does any time above the star's limit.
                        if (time == 0 || time > (int) star.values.get(type)) {
                            goalsMet = false;
                        }
                        continue;
                    case collection:
                        // Each required tile count is compared with the best count for that theme;
                        // one short count fails the star.
                        for (TileRequirement goal : (Array<TileRequirement>) star.values.get(type)) {
                            if (goals[goal.getTile().index].getCount() < goal.getCount()) {
                                goalsMet = false;
                            }
                        }
                        continue;
                }
            }
            if (goalsMet) {
                rating += 1;
                continue;
            }
            Level.Star previousStar = null;
            if (index > 0) {
                previousStar = rules.getStars().get(index - 1);
            }
            int goalsFound = 0;

            float scoreGoal = 0;
            float timeGoal = 0;
            float collectionGoals = 0;
            for (Level.StarType type : star.values.keySet()) {
                // goalsFound counts the star's condition types and is the divisor that averages
                // their progress below.
                ++goalsFound;
                switch (type) {
                    case score:
                        // Progress runs linearly from the previous star's value (0 for the first
                        // star) to this one's. Example: previous 20, this 30, score 25 gives 0.5,
                        // clamped to 0 to 1.
                        float previousValue = previousStar == null ? 0 : (int) previousStar.values.get(type);
                        float foundValue = (int) star.values.get(type);
                        scoreGoal = Math.min(1, Math.max(0, (score - previousValue) / (foundValue - previousValue)));
                        continue;
                    case time:
                        float currentTimeValue = (int) star.values.get(type);
                        // For the first star, progress is the limit divided by the time: limit 60
                        // and time 90 give 0.67. For later stars, progress runs from the previous
                        // star's limit down to this one: previous 90, this 60 and time 75 give 1 -
                        // 15/30 = 0.5.
                        timeGoal = currentTimeValue / time;
                        if (previousStar != null) {
                            timeGoal = 1 - ((time - currentTimeValue) / ((int) previousStar.values.get(type) - currentTimeValue));
                        }
                        // No recorded time (0) makes no progress.
                        timeGoal = time == 0 ? 0 : Math.min(1, Math.max(0, timeGoal));
                        continue;
                    case collection:
                        int goalPercentageFound = 0;
                        for (TileRequirement goal : (Array<TileRequirement>) star.values.get(type)) {
                            ++goalPercentageFound;
                            // Each requirement contributes the share found, clamped to 1, and the
                            // shares are averaged. Needing 10 red with 5 found and 4 blue with 8
                            // found gives (0.5 + 1) / 2 = 0.75.
                            float percent = (float) goals[goal.getTile().ordinal()].getCount() / goal.getCount();
                            percent = MathUtils.clamp(percent, 0, 1);
                            collectionGoals += percent;
                        }
                        collectionGoals /= goalPercentageFound;
                        continue;
                }
            }
            float currentRating = ((scoreGoal) + (timeGoal) + (collectionGoals)) / goalsFound;
            // The average is floored to two decimals and capped at 0.99, so an unmet star never
            // counts as a whole one. Score progress 0.5 and time progress 0.67 give 0.58, and with
            // two met stars before it the result is 2.58.
            currentRating = MathUtils.clamp(MathUtils.floor(currentRating * 100) / 100f, 0, .99f);
            rating += currentRating;
            if (!goalsMet) {
                return rating;
            }
        }
        return rating;
    }

    /**
     * Folds one play into the bests. The rating, maxValue, bestCascade and mostExplosions only rise,
     * completed only turns on, and minValue and minTime treat 0 as no record yet.
     */
    public void recordPlay(long score, long moves, long time, long cascade, ScoreTracker st) {
        boolean goalsMet = true;
        // The rating uses this play's own score, time and tile stats, not the stored bests.
        float newRating = computeRating(score, time, st.getStats());
        // Marking the cache keeps getRating from replacing the kept best with a recomputation from
        // the stored bests.
        ratingCached = true;
        if (newRating > rating) {
            rating = newRating;
        }
        if (score > maxValue) {
            // previousMax takes the old best: a best of 100 beaten by 150 leaves previousMax at
            // 100.
            previousMax = maxValue;
            maxValue = score;
        }
        if (moves < minValue || minValue == 0) {
            this.minValue = moves;
        }
        if (time < minTime || minTime == 0) {
            this.minTime = time;
        }
        if (cascade > bestCascade) {
            bestCascade = cascade;
        }
        goalsMet = st.isDone();
        if (goalsMet) {
            completed = true;
        }
        if (st.getExplosionCount() > mostExplosions) {
            mostExplosions = st.getExplosionCount();
        }

        // rules is non-null here only if it was set or computeRating could load it.
        Array<TileRequirement> collectionLimit = rules.getCollectionLimit();
        if (collectionLimit == null) {
            collectionLimit = newGoals();
        }
        goalsMet = true;
        // Goal counts are replaced as a whole set only when this play meets every required count
        // and is not below any stored count for those tiles. With red needed 10 and 12 stored, a
        // play with 15 red replaces all counts, while one with 11 keeps them. Themes outside the
        // limit are not checked but are overwritten too.
        for (TileRequirement goal : collectionLimit) {
            int t = goal.getTile().index;
            if (goal.getCount() > st.getStat(t).getCount()
                    || goals[t].getCount() > st.getStat(t).getCount()) {
                goalsMet = false;
                break;
            }
        }
        if (goalsMet) {
            for (int i = 0; i < goals.length; i++) {
                goals[i].setCount(st.getStat(i).getCount());
            }
        }
    }

    public void loadFromString(String s) {
        // Fields are read by position in toSaveString's order. A shorter string leaves the later
        // fields unchanged, and a badly formed number throws NumberFormatException.
        String[] sArray = s.split("~");
        for (int i = 0; i < sArray.length; i++) {
            switch (i) {
                case 0:
                    minValue = Long.valueOf(sArray[i]);
                    break;
                case 1:
                    minTime = Float.valueOf(sArray[i]);
                    break;
                case 2:
                    maxValue = Long.valueOf(sArray[i]);
                    break;
                case 3:
                    bestCascade = Long.valueOf(sArray[i]);
                    break;
                case 4:
                    // Any text other than true, ignoring case, reads as false.
                    completed = Boolean.valueOf(sArray[i]);
                    break;
                case 5:
                    mostExplosions = Integer.valueOf(sArray[i]);
                    break;
                case 6:
                    // String.split drops the empty piece after the trailing comma. Pieces that do
                    // not split into exactly a name and a count are skipped, and an unknown theme
                    // name throws IllegalArgumentException.
                    String[] goalMap = sArray[i].split(",");
                    for (String p : goalMap) {
                        String[] pair = p.split("_");
                        if (pair.length == 2) {
                            BoardTheme bt = BoardTheme.valueOf(pair[0]);
                            int count = Integer.valueOf(pair[1]);
                            goals[bt.index].setCount(count);
                        }
                    }
                    break;
                case 7:
                    rating = Float.valueOf(sArray[i]);
                    // The saved rating is used as is, so getRating does not recompute it.
                    ratingCached = true;
                    break;
            }
        }
    }

    public void mergeFrom(String name, LevelStats ls) {
        // Rules are loaded by the name passed in, not by this object's name.
        if (this.rules == null) {
            this.rules = LevelManager.loadLevel(name);
        }
        if (ls.maxValue > this.maxValue) {
            this.maxValue = ls.maxValue;
        }
        // && binds before ||, so an empty record here (0) takes ls's value even when that value is
        // 0; otherwise only a smaller positive value replaces it.
        if (ls.minValue < this.minValue && ls.minValue > 0 || this.minValue == 0) {
            this.minValue = ls.minValue;
        }
        if (ls.minTime < this.minTime && ls.minTime > 0
                || this.minTime == 0) {
            this.minTime = ls.minTime;
        }
        if (ls.bestCascade > this.bestCascade) {
            this.bestCascade = ls.bestCascade;
        }
        if (ls.rating > this.rating) {
            this.rating = ls.rating;
        }
        this.completed = this.completed || ls.completed;
        if (ls.mostExplosions > this.mostExplosions) {
            this.mostExplosions = ls.mostExplosions;
        }
        Array<TileRequirement> collectionLimit = rules.getCollectionLimit();
        if (collectionLimit == null) {
            collectionLimit = newGoals();
        }
        boolean goalsMet = true;
        // Same gate as in recordPlay, with ls's stored counts in place of this play's stats.
        for (TileRequirement goal : collectionLimit) {
            int t = goal.getTile().index;
            if (goal.getCount() > ls.goals[t].getCount()
                    || this.goals[t].getCount() > ls.goals[t].getCount()) {
                goalsMet = false;
                break;
            }
        }
        if (goalsMet) {
            for (int i = 0; i < goals.length; i++) {
                goals[i].setCount(ls.goals[i].getCount());
            }
        }
    }
}
