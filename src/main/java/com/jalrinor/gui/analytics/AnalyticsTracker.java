package com.jalrinor.gui.analytics;

/**
 * Where screen views and events go.
 */
public interface AnalyticsTracker {

    void sendScreenView(String screenName);

    void sendEvent(String category, String action, String label);

    void sendEvent(String category, String action, String label, long value);
}
