/*
 * Starts Play Games UI intents with request code 11999, which onActivityResult checks for a 10001
 * result.
 */
package com.evvilio.scot.bakery.android;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

class LaunchIntentListener implements OnSuccessListener<Intent>
{
	final AndroidLauncher launcher;

	LaunchIntentListener(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void onSuccess(Intent intent)
	{
		launcher.startActivityForResult(intent, 11999);
	}
}
