/*
 * Writes each screen view and event to the debug log instead of sending it anywhere, so it can
 * stand in for any AnalyticsTracker without initialization or network.
 */
package com.jalrinor.gui.analytics;

import android.util.Log;

import com.jalrinor.basic.utils.Logger;

public class LogAnalyticsTracker implements AnalyticsTracker {

    private static final String TAG = Logger.makeLogTag(LogAnalyticsTracker.class);

    @Override
    public void sendScreenView(String screenName) {
        Log.d(TAG, "Screen View recorded: " + screenName);
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        // Unlike the Google tracker, this form logs without a value instead of delegating with 0.
        Log.d(TAG, "Event recorded: " + category + ";" + action + ";" + label);
    }

    @Override
    public void sendEvent(String category, String action, String label, long value) {
        Log.d(TAG, "Event recorded: " + category + ";" + action + ";" + label + ";" + value);
    }

}
