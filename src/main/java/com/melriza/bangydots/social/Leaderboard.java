package com.melriza.bangydots.social;

import app.board.match.ScoreTracker;
import app.level.LevelStats;

/**
 * A leaderboard that receives one total, chosen by its type, after each play.
 */
public class Leaderboard {

	private final String id;
	private final String type;

	public Leaderboard(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public void reportScore(int totalExplosions, long totalMoves, long totalPlays, float totalTime,
			LevelStats levelStats, ScoreTracker scoreTracker, long cascade, int totalStars) {
		long value;
		switch (type) {
			case "explosions":
				value = totalExplosions;
				break;
			case "moves":
				value = totalMoves;
				break;
			case "plays":
				value = totalPlays;
				break;
			case "time":
				// seconds, submitted in the milliseconds that a time leaderboard expects
				value = (long) (totalTime * 1000);
				break;
			case "stars":
				value = totalStars;
				break;
			case "cascade":
				value = cascade;
				break;
			default:
				return;
		}
		AchievementService.getInstance().submitProgress(id, value);
	}
}
