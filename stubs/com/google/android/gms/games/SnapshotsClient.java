// Stand-in for the Play Games snapshots client: saved games are kept in memory by name. A test
// puts a conflict in conflicts to have the next open of that name report it; as the service does,
// such an open answers no data, and the conflict holds the saved game.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient
{
	/** Saved games by name. */
	public final Map<String, Snapshot> snapshots = new HashMap<>();

	/** Conflicts the next open of a name reports. */
	public final Map<String, SnapshotConflict> conflicts = new HashMap<>();

	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound)
	{
		if (createIfNotFound && !snapshots.containsKey(name))
			snapshots.put(name, new Snapshot(new SnapshotContents()));
		SnapshotConflict conflict = conflicts.remove(name);
		if (conflict != null)
			conflict.snapshot = snapshots.get(name);
		return Tasks.forResult(new DataOrConflict<>(conflict == null ? snapshots.get(name) : null, conflict));
	}

	public void commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange)
	{
	}

	/** Resolves a conflict by keeping the given contents under the snapshot name. */
	public void resolveConflict(String conflictId, String snapshotName, SnapshotMetadataChange metadataChange, SnapshotContents contents)
	{
		snapshots.put(snapshotName, new Snapshot(contents));
	}

	public static class DataOrConflict<T>
	{
		final T data;
		final SnapshotConflict conflict;

		public DataOrConflict(T data, SnapshotConflict conflict)
		{
			this.data = data;
			this.conflict = conflict;
		}

		public T getData()
		{
			return data;
		}

		public boolean isConflict()
		{
			return conflict != null;
		}

		public SnapshotConflict getConflict()
		{
			return conflict;
		}
	}

	public static class SnapshotConflict
	{
		final String conflictId;
		final Snapshot conflictingSnapshot;
		Snapshot snapshot;

		public SnapshotConflict(String conflictId, Snapshot conflictingSnapshot)
		{
			this.conflictId = conflictId;
			this.conflictingSnapshot = conflictingSnapshot;
		}

		public Snapshot getSnapshot()
		{
			return snapshot;
		}

		public Snapshot getConflictingSnapshot()
		{
			return conflictingSnapshot;
		}

		public String getConflictId()
		{
			return conflictId;
		}
	}
}
