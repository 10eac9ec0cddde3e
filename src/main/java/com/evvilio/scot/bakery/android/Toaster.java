package com.evvilio.scot.bakery.android;

import android.widget.Toast;

import com.melriza.bangydots.social.PlatformHandle;

/**
 * Shows short messages as Android toasts. Callers may be on the GL thread, so the toast is posted
 * to the UI thread.
 */
class Toaster implements PlatformHandle
{
	final AndroidLauncher launcher;

	Toaster(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void show(final String message)
	{
		launcher.runOnUiThread(() -> Toast.makeText(launcher, message, Toast.LENGTH_SHORT).show());
	}
}
