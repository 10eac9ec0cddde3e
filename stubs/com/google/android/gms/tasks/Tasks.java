// Stand-in for the Google Play services task utilities.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks
{
	public static <TResult> Task<TResult> forResult(TResult result)
	{
		return new Task<>(result);
	}

	public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException
	{
		return task.result;
	}
}
