/*
 * Stand-in for the Google Analytics client's Tracker (see GoogleAnalytics): it keeps the
 * parameters set on it and logs each hit with them, instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    static final String TAG = "GAv4";

    private final Map<String, String> params;

    Tracker(Map<String, String> params) {
        this.params = new TreeMap<>(params);
    }

    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    public void enableExceptionReporting(boolean enabled) {
        set("&exr", enabled ? "1" : "0");
    }

    public void enableAutoActivityTracking(boolean enabled) {
        set("&aat", enabled ? "1" : "0");
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(params);
        all.putAll(hit);
        Log.i(TAG, "Hit: " + all);
    }
}
