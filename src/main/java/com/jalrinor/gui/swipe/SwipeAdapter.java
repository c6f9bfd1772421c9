/*
 * Default swipe listener. The constructor turns all four directions on. Each swipe callback only
 * writes a debug log, and hideViews does nothing. Subclasses override the callbacks they need and
 * can switch directions off through the setters.
 */
package com.jalrinor.gui.swipe;

import android.util.Log;

public class SwipeAdapter implements ISwipeListener
{
	static final String logTag = "SwipeAdapter";

	private boolean leftEnabled;
	private boolean rightEnabled;
	private boolean topEnabled;
	private boolean botEnabled;

	public SwipeAdapter()
	{
		init();
	}

	/**
	 * Called from the constructor, so a subclass override runs before that subclass's own field
	 * initializers and constructor body.
	 */
	protected void init()
	{
		setLeftEnabled(true);
		setRightEnabled(true);
		setBotEnabled(true);
		setTopEnabled(true);
	}

	@Override
	public void onRightToLeftSwipe()
	{
		Log.d(logTag, "RightToLeftSwipe!");
	}

	@Override
	public void onLeftToRightSwipe()
	{
		Log.d(logTag, "LeftToRightSwipe!");
	}

	@Override
	public void onTopToBottomSwipe()
	{
		Log.d(logTag, "onTopToBottomSwipe!");
	}

	@Override
	public void onBottomToTopSwipe()
	{
		Log.d(logTag, "onBottomToTopSwipe!");
	}

	@Override
	public boolean isLeftEnabled()
	{
		return leftEnabled;
	}

	@Override
	public boolean isRightEnabled()
	{
		return rightEnabled;
	}

	@Override
	public boolean isTopEnabled()
	{
		return topEnabled;
	}

	@Override
	public boolean isBotEnabled()
	{
		return botEnabled;
	}

	/**
	 * Intentionally empty default for subclasses to override.
	 */
	@Override
	public void hideViews()
	{
	}

	public void setBotEnabled(boolean botEnabled)
	{
		this.botEnabled = botEnabled;
	}

	public void setRightEnabled(boolean rightEnabled)
	{
		this.rightEnabled = rightEnabled;
	}

	public void setLeftEnabled(boolean leftEnabled)
	{
		this.leftEnabled = leftEnabled;
	}

	public void setTopEnabled(boolean topEnabled)
	{
		this.topEnabled = topEnabled;
	}
}
