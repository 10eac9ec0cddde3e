// Stand-in for Play Games annotated data: a loaded value.
package com.google.android.gms.games;

public class AnnotatedData<T>
{
	final T data;

	public AnnotatedData(T data)
	{
		this.data = data;
	}

	public T get()
	{
		return data;
	}
}
