/*
 * Stand-in for the Google Analytics client's ExceptionReporter (see GoogleAnalytics): an uncaught
 * exception becomes a fatal exception hit, then goes on to the handler it wraps.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler originalHandler;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.tracker = tracker;
        this.originalHandler = originalHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        tracker.send(new HitBuilders.ExceptionBuilder(
                throwable.getClass().getSimpleName() + " (@" + thread.getName() + ") " + throwable.getMessage(), true).build());
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}
