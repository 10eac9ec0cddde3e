// Stand-in for a Play Games snapshot metadata change and its builder; the stand-in store keeps no
// metadata.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange
{
	public static class Builder
	{
		public Builder setCoverImage(Bitmap coverImage)
		{
			return this;
		}

		public Builder setDescription(String description)
		{
			return this;
		}

		public Builder setPlayedTimeMillis(long playedTimeMillis)
		{
			return this;
		}

		public SnapshotMetadataChange build()
		{
			return new SnapshotMetadataChange();
		}
	}
}
