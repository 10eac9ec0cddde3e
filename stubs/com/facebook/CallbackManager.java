// Stand-in for the Facebook SDK's CallbackManager, which needs a Facebook app id this project
// doesn't have.
package com.facebook;

import android.content.Intent;

public interface CallbackManager
{
	/** Hands on an activity result; returns whether it was handled. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
