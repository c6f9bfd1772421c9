package com.jalrinor.gui.progress;

import android.content.Context;

/**
 * Task with no parameters or progress. The one-argument constructor starts it once it is built.
 */
public class ProgressTask<E> extends BaseProgressTask<Void, Void, E>
{

	public ProgressTask(Context context)
	{
		super(context);
	}

	public ProgressTask(Context context, boolean execute)
	{
		super(context, execute);
	}
}
