// Stand-in for the Facebook SDK's CallbackManagerImpl, which needs a Facebook app id this project
// doesn't have. It handles no activity results.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public class CallbackManagerImpl implements CallbackManager
{
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
