package com.evvilio.scot.bakery.android.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Play Games sign-in for BaseGameActivity: signed in while an account is signed in and the API
 * client is connected.
 */
public class GameHelper
{
	public static final int RC_SIGN_IN = 9001;

	final Activity activity;
	final int requestedClients;
	final GoogleApiClient apiClient = new GoogleApiClient();

	public GameHelper(Activity activity, int requestedClients)
	{
		this.activity = activity;
		this.requestedClients = requestedClients;
		apiClient.connect();
	}

	public boolean isSignedIn()
	{
		return apiClient.isConnected() && GoogleSignIn.getLastSignedInAccount(activity) != null;
	}

	public GoogleApiClient getApiClient()
	{
		return apiClient;
	}

	/**
	 * Starts the sign-in screen; its result comes back through onActivityResult.
	 */
	public void beginUserInitiatedSignIn()
	{
		activity.startActivityForResult(GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), RC_SIGN_IN);
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		if (requestCode == RC_SIGN_IN && responseCode == Activity.RESULT_OK)
			apiClient.connect();
	}
}
