// Stand-in for the Play Games achievements client: it keeps the player's achievements in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient
{
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

	/** The player's achievements by id. */
	public final Map<String, Achievement> achievements = new LinkedHashMap<>();

	/**
	 * forceReload is ignored: this always lists the in-memory achievements, where the real client
	 * may fetch them from the server.
	 */
	public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload)
	{
		return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(achievements.values()))));
	}

	public Task<Intent> getAchievementsIntent()
	{
		return Tasks.forResult(new Intent(ACTION_VIEW_ACHIEVEMENTS));
	}

	public Task<Void> unlockImmediate(String achievementId)
	{
		achievements.put(achievementId, new Achievement(achievementId, Achievement.STATE_UNLOCKED));
		return Tasks.forResult(null);
	}
}
