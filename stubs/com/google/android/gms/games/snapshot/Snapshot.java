// Stand-in for a Play Games saved game: its contents.
package com.google.android.gms.games.snapshot;

public class Snapshot
{
	final SnapshotContents contents;

	public Snapshot(SnapshotContents contents)
	{
		this.contents = contents;
	}

	public SnapshotContents getSnapshotContents()
	{
		return contents;
	}
}
