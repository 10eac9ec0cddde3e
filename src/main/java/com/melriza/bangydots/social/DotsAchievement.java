package com.melriza.bangydots.social;

import app.board.match.ScoreTracker;
import app.level.LevelStats;

/**
 * An achievement reached when the value of its type, taken from a finished play, reaches the
 * target value. Any other type (such as "gold") is only ever granted, never reached by play.
 */
public class DotsAchievement extends Achievement {

	private final String type;
	private final long value;

	public DotsAchievement(String id, String name, String desc, String type, long value) {
		super(id, name, desc);
		this.type = type;
		this.value = value;
	}

	public boolean test(LevelStats levelStats, ScoreTracker scoreTracker, long cascade, int totalStars) {
		switch (type) {
			case "cascade":
				return cascade >= value;
			case "explosions":
				return scoreTracker.getExplosionCount() >= value;
			case "bigExplosion":
				return scoreTracker.getMaxValue() >= value;
			case "score":
				return levelStats.getMaxValue() >= value;
			case "rating":
				return levelStats.getRating() >= value;
			case "stars":
				return totalStars >= value;
			default:
				return false;
		}
	}
}
