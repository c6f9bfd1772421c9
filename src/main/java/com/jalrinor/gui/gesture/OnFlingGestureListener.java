/*
 * Turns flings on a view into four swipe callbacks for subclasses. The touch listener hands every
 * event to a GestureDetector, and its inner listener compares where the fling started and ended to
 * call at most one direction method. Tap and double-tap callbacks only log and return false, so
 * they consume nothing.
 */
package com.jalrinor.gui.gesture;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnFlingGestureListener implements View.OnTouchListener {
    protected static final String TAG = "OnFlingGestureListener";

    private final GestureDetector gestureDetector;

    public OnFlingGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());

        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d(TAG, "onSingleTapConfirmed");
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                Log.d(TAG, "onDoubleTapEvent");
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d(TAG, "onDoubleTap");
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns whatever the detector reports, which tells the view whether the event was
        // consumed.
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void onRightToLeft();

    public abstract void onLeftToRight();

    public abstract void onBottomToTop();

    public abstract void onTopToBottom();

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both thresholds are small: more than 10 pixels of travel and a speed above 10 pixels per
         * second along the same axis.
         */
        private static final int SWIPE_MIN_DISTANCE = 10;
        private static final int SWIPE_THRESHOLD_VELOCITY = 10;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            final boolean result;

            // Horizontal checks come before vertical ones, so a diagonal fling counts as
            // horizontal whenever its horizontal part qualifies. For example, from (100,100) to
            // (80,40) with velocityX -500, the x difference is 20, which is more than 10, so
            // onRightToLeft runs even though the vertical travel of 60 is larger.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                OnFlingGestureListener.this.onRightToLeft();
                result = true;
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                OnFlingGestureListener.this.onLeftToRight();
                result = true;
            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                OnFlingGestureListener.this.onBottomToTop();
                result = true;
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                OnFlingGestureListener.this.onTopToBottom();
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }
}
