// Stand-in for Google sign-in. It answers signed out (no account) until a test signs in with
// setLastSignedInAccount.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn
{
	private static GoogleSignInAccount lastSignedInAccount;

	public static GoogleSignInAccount getLastSignedInAccount(Context context)
	{
		return lastSignedInAccount;
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
	{
		return new GoogleSignInClient();
	}

	/** Test hook: signs this account in, or signs out with null. */
	public static void setLastSignedInAccount(GoogleSignInAccount account)
	{
		lastSignedInAccount = account;
	}
}
