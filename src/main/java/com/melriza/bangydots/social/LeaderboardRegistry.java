/*
 * Reads the leaderboard list from leaderboards.json, turning each entry's id and type into one
 * Leaderboard that callers then get back in file order.
 */
package com.melriza.bangydots.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * The leaderboards listed in leaderboards.json.
 */
public class LeaderboardRegistry {

	private final Array<Leaderboard> leaderboards = new Array<Leaderboard>();

	public void loadLeaderboards() {
		// Clearing first makes a second load replace the list rather than append duplicate
		// leaderboards.
		leaderboards.clear();
		for (JsonValue entry : new JsonReader().parse(Gdx.files.internal("leaderboards.json"))) {
			leaderboards.add(new Leaderboard(entry.getString("id"), entry.getString("type")));
		}
	}

	public Array<Leaderboard> getLeaderboards() {
		return leaderboards;
	}
}
