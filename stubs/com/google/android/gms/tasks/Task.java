// Stand-in for a Google Play services task. Stand-in tasks are complete and successful when made,
// so success listeners run at once and failure listeners never run.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult>
{
	final TResult result;

	Task(TResult result)
	{
		this.result = result;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener)
	{
		listener.onSuccess(result);
		return this;
	}

	public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener)
	{
		return addOnSuccessListener(listener);
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener)
	{
		return this;
	}
}
