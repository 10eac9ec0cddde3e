// Stand-in for the Play Games leaderboards client: it keeps the best submitted score per board.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient
{
	public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

	/** The best submitted score by leaderboard id. */
	public final Map<String, Long> scores = new HashMap<>();

	public void submitScore(String leaderboardId, long score)
	{
		scores.merge(leaderboardId, score, Math::max);
	}

	public Task<Intent> getAllLeaderboardsIntent()
	{
		return Tasks.forResult(new Intent(ACTION_VIEW_LEADERBOARDS));
	}
}
