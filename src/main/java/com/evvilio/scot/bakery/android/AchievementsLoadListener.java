/*
 * Success callback for a Play Games achievements load: it copies each achievement in the returned
 * buffer into the map the launcher passed in, keyed by achievement id.
 */
package com.evvilio.scot.bakery.android;

import com.badlogic.gdx.utils.ArrayMap;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Fills the map with every loaded achievement id and whether it is unlocked.
 */
class AchievementsLoadListener implements OnSuccessListener<AnnotatedData<AchievementBuffer>>
{
	final AndroidLauncher launcher;
	final ArrayMap<String, Boolean> results;

	AchievementsLoadListener(AndroidLauncher parent, ArrayMap<String, Boolean> results)
	{
		this.launcher = parent;
		this.results = results;
	}

	@Override
	public void onSuccess(AnnotatedData<AchievementBuffer> data)
	{
		AchievementBuffer buffer = data.get();
		for (int i = 0; i < buffer.getCount(); i++)
		{
			Achievement achievement = buffer.get(i);
			// Only STATE_UNLOCKED maps to true; every other state maps to false. A repeated id
			// overwrites the earlier entry.
			results.put(achievement.getAchievementId(), achievement.getState() == Achievement.STATE_UNLOCKED);
		}
		// Release comes after the loop because entries read from the buffer must not be used once
		// it is released; only the id strings and booleans are kept.
		buffer.release();
	}
}
