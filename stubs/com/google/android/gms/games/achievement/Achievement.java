// Stand-in for a Play Games achievement.
package com.google.android.gms.games.achievement;

/**
 * The real Achievement is an interface; this class is built directly.
 */
public class Achievement
{
	public static final int STATE_UNLOCKED = 0;

	final String achievementId;
	final int state;

	public Achievement(String achievementId, int state)
	{
		this.achievementId = achievementId;
		this.state = state;
	}

	public String getAchievementId()
	{
		return achievementId;
	}

	public int getState()
	{
		return state;
	}
}
