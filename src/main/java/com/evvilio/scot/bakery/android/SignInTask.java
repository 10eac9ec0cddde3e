/*
 * Runnable that starts the Play Games sign-in screen through the launcher's game helper.
 */
package com.evvilio.scot.bakery.android;

class SignInTask implements Runnable
{
	final AndroidLauncher launcher;

	SignInTask(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void run()
	{
		launcher.gameHelper.beginUserInitiatedSignIn();
	}
}
