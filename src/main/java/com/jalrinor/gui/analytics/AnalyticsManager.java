/*
 * Static front over a single tracker created when the class loads. Each method passes its
 * arguments straight on, and the tracker is set up only through initializeAnalyticsTracker.
 */
package com.jalrinor.gui.analytics;

import android.content.Context;

/**
 * The library's one entry point for analytics: every call goes to the Google Analytics tracker.
 */
public class AnalyticsManager {

    /**
     * One instance for the whole process, shared by every caller.
     */
    private static final GoogleAnalyticsTracker tracker = new GoogleAnalyticsTracker();

    public static void initializeAnalyticsTracker(Context context) {
        tracker.initializeAnalyticsTracker(context);
    }

    public static void sendScreenView(String screenName) {
        tracker.sendScreenView(screenName);
    }

    public static void sendEvent(String category, String action, String label) {
        tracker.sendEvent(category, action, label);
    }

    public static void sendEvent(String category, String action, String label, long value) {
        tracker.sendEvent(category, action, label, value);
    }
}
