// Stand-in for a Play Games achievement buffer: a list of achievements.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementBuffer
{
	final List<Achievement> achievements;

	public AchievementBuffer(List<Achievement> achievements)
	{
		this.achievements = new ArrayList<>(achievements);
	}

	public int getCount()
	{
		return achievements.size();
	}

	public Achievement get(int index)
	{
		return achievements.get(index);
	}

	public void release()
	{
		achievements.clear();
	}
}
