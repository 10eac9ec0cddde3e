/*
 * Failure handler for the achievements and leaderboards intents. It reconnects the games API
 * client.
 */
package com.evvilio.scot.bakery.android;

import com.google.android.gms.tasks.OnFailureListener;

class ReconnectOnFailure implements OnFailureListener
{
	final AndroidLauncher launcher;

	ReconnectOnFailure(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void onFailure(Exception e)
	{
		launcher.gameHelper.getApiClient().reconnect();
	}
}
