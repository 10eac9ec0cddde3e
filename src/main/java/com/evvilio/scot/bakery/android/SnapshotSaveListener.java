package com.evvilio.scot.bakery.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnSuccessListener;

import app.media.ProfileService;

/**
 * Writes bytes from the game into the opened snapshot and commits it (or resolves its conflict with
 * it) with fresh metadata.
 */
class SnapshotSaveListener implements OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>
{
	final AndroidLauncher launcher;

	final byte[] snapshotBytes;

	SnapshotSaveListener(AndroidLauncher parent, byte[] data)
	{
		this.launcher = parent;
		this.snapshotBytes = data;
	}

	@Override
	public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict)
	{
		// A conflict has no data: its own snapshot is overwritten and the conflict resolved with it.
		launcher.savedSnapshot = dataOrConflict.isConflict() ? dataOrConflict.getConflict().getSnapshot() : dataOrConflict.getData();

		// A failure here is logged as an unsaved game.
		try
		{
			// The given bytes replace the whole snapshot contents.
			launcher.savedSnapshot.getSnapshotContents().writeBytes(snapshotBytes);

			Bitmap coverImage = BitmapFactory.decodeResource(launcher.getResources(), R.drawable.ic_launcher);

			// Played time of 90.25 s becomes 90250 ms.
			SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
					.setCoverImage(coverImage)
					.setDescription("BakeryBeats Saved Game")
					.setPlayedTimeMillis((long) (ProfileService.getProfile().getPlayTimeSeconds() * 1000.0F))
					.build();

			if (dataOrConflict.isConflict())
				launcher.getSnapshotsClient().resolveConflict(dataOrConflict.getConflict().getConflictId(), launcher.savedGameName, metadataChange, launcher.savedSnapshot.getSnapshotContents());
			else
				launcher.getSnapshotsClient().commitAndClose(launcher.savedSnapshot, metadataChange);
		}
		catch (Exception e)
		{
			Gdx.app.error(AndroidLauncher.logTag, "Failed to save the game", e);
		}
	}
}
