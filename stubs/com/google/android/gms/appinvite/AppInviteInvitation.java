// Stand-in for Google Play services app invites: the ids of the sent invitations are read from
// the result intent's EXTRA_INVITATION_IDS.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

public class AppInviteInvitation
{
	public static final String EXTRA_INVITATION_IDS = "invitation_ids";

	public static String[] getInvitationIds(int resultCode, Intent result)
	{
		String[] ids = resultCode == Activity.RESULT_OK && result != null ? result.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
		return ids != null ? ids : new String[0];
	}
}
