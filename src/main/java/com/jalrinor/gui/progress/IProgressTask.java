package com.jalrinor.gui.progress;

/**
 * The work of a progress task, run in the background.
 */
public interface IProgressTask<Result>
{
	Result performProgress() throws Throwable;
}
