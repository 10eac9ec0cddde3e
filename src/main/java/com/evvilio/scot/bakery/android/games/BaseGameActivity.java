package com.evvilio.scot.bakery.android.games;

import android.content.Intent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;

/**
 * libGDX activity with a Play Games sign-in helper and the game clients picked by the requested
 * client flags. A sign-in result asks for the saved game, which opens only when signed in.
 */
public abstract class BaseGameActivity extends AndroidApplication
{
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_SNAPSHOT = 8;

	public GameHelper gameHelper;

	private final AchievementsClient achievementsClient;
	private final LeaderboardsClient leaderboardsClient;
	private final SnapshotsClient snapshotsClient;

	/**
	 * A client that was not requested stays null.
	 */
	protected BaseGameActivity(int requestedClients)
	{
		gameHelper = new GameHelper(this, requestedClients);
		achievementsClient = (requestedClients & CLIENT_GAMES) != 0 ? new AchievementsClient() : null;
		leaderboardsClient = (requestedClients & CLIENT_GAMES) != 0 ? new LeaderboardsClient() : null;
		snapshotsClient = (requestedClients & CLIENT_SNAPSHOT) != 0 ? new SnapshotsClient() : null;
	}

	public GameHelper getGameHelper()
	{
		return gameHelper;
	}

	public boolean isConnected()
	{
		return gameHelper.isSignedIn();
	}

	public AchievementsClient getAchievementsClient()
	{
		return achievementsClient;
	}

	public LeaderboardsClient getLeaderboardsClient()
	{
		return leaderboardsClient;
	}

	public SnapshotsClient getSnapshotsClient()
	{
		return snapshotsClient;
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		super.onActivityResult(requestCode, responseCode, intent);
		gameHelper.onActivityResult(requestCode, responseCode, intent);
		if (requestCode == GameHelper.RC_SIGN_IN)
			requestSavedGame();
	}

	public abstract void requestSavedGame();
}
