/*
 * Callbacks for the four swipe directions, per-direction enable checks and a request to hide
 * views.
 */
package com.jalrinor.gui.swipe;

public interface ISwipeListener
{
	void onRightToLeftSwipe();

	void onLeftToRightSwipe();

	void onTopToBottomSwipe();

	void onBottomToTopSwipe();

	boolean isLeftEnabled();

	boolean isRightEnabled();

	boolean isTopEnabled();

	boolean isBotEnabled();

	void hideViews();
}
