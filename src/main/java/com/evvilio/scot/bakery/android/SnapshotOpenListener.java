/*
 * Handles the snapshot opened by loadSavedGame and passes its bytes to the game's ProfileService.
 * On a conflict, the local and conflicting contents are merged by mergeSnapshots and the merged
 * bytes are written into the local snapshot. The conflict is then resolved under savedGameName
 * with new metadata. Without a conflict, the local bytes are merged with a null remote. Any
 * exception in either path is logged and dropped, leaving savedSnapshot set.
 */
package com.evvilio.scot.bakery.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnSuccessListener;

import app.media.ProfileService;

class SnapshotOpenListener implements OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>
{
	final AndroidLauncher launcher;

	SnapshotOpenListener(AndroidLauncher parent)
	{
		this.launcher = parent;
	}

	@Override
	public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict)
	{
		boolean isConflict = dataOrConflict.isConflict();
		// Stored first, so loadSavedGame does not reopen while a snapshot is held. A conflict has no
		// data: its own snapshot is the local side.
		launcher.savedSnapshot = isConflict ? dataOrConflict.getConflict().getSnapshot() : dataOrConflict.getData();

		if (isConflict)
		{
			ProfileService service = null;

			byte[] local = null;
			byte[] resolved = null;

			try
			{
				// gameService must be a ProfileService. Otherwise the cast throws and the catch
				// logs the dropped merge.
				service = (ProfileService) launcher.gameService;

				local = launcher.savedSnapshot.getSnapshotContents().readFully();

				SnapshotsClient.SnapshotConflict snapshotConflict = dataOrConflict.getConflict();
				byte[] remote = snapshotConflict.getConflictingSnapshot().getSnapshotContents().readFully();

				// The signed-in account's ID is the first argument. A null account throws and is
				// logged like any other failure.
				resolved = service.mergeSnapshots(GoogleSignIn.getLastSignedInAccount(launcher).getId(), local, remote);

				launcher.savedSnapshot.getSnapshotContents().writeBytes(resolved);

				Bitmap coverImage = BitmapFactory.decodeResource(launcher.getResources(), R.drawable.ic_launcher);

				// Played time converts seconds to milliseconds, so 90.5 seconds gives 90500. The
				// cover image is the launcher icon.
				SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
						.setCoverImage(coverImage)
						.setDescription("BakeryBeats Saved Game")
						.setPlayedTimeMillis((long) (ProfileService.getProfile().getPlayTimeSeconds() * 1000.0F))
						.build();

				// The conflict ID ties this resolution to the conflict just read, and the contents
				// passed now hold the merged bytes.
				launcher.getSnapshotsClient().resolveConflict(
						snapshotConflict.getConflictId(), launcher.savedGameName, metadataChange, launcher.savedSnapshot.getSnapshotContents());

			}
			catch (Exception ex)
			{
				Gdx.app.error(AndroidLauncher.logTag, "Failed to resolve the saved game conflict", ex);
			}
		}
		else
		{
			ProfileService service = null;

			byte[] local = null;

			try
			{
				service = (ProfileService) launcher.gameService;
				local = launcher.savedSnapshot.getSnapshotContents().readFully();
				// The merged result is discarded, and the snapshot is neither written nor
				// committed in this path.
				service.mergeSnapshots(GoogleSignIn.getLastSignedInAccount(launcher).getId(), local, null);
			}
			catch (Exception ex)
			{
				Gdx.app.error(AndroidLauncher.logTag, "Failed to merge the saved game", ex);
			}
		}
	}
}
