package com.melriza.bangydots.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * The achievements, in the order of achievements.json (that order is part of the profile checksum).
 */
public class AchievementManager {

	private final Array<Achievement> achievements = new Array<Achievement>();

	public void init() {
		achievements.clear();
		for (JsonValue entry : new JsonReader().parse(Gdx.files.internal("achievements.json"))) {
			achievements.add(new DotsAchievement(entry.getString("id"), entry.getString("name"),
					entry.getString("desc"), entry.getString("type"), entry.getLong("value", 0)));
		}
	}

	public Array<Achievement> getAchievements() {
		return achievements;
	}
}
