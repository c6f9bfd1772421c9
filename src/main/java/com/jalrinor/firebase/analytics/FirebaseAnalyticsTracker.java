/*
 * Forwards the app's AnalyticsTracker calls to Firebase Analytics, logging each event as a
 * SELECT_CONTENT event with three string parameters.
 */
package com.jalrinor.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrinor.gui.analytics.AnalyticsTracker;

public class FirebaseAnalyticsTracker implements AnalyticsTracker {

    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsTracker(Context context) {
        // Obtains the Firebase instance once from the given context; every event goes through it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void sendScreenView(String name) {

    }

    @Override
    public void sendEvent(String category, String action, String label) {
        // Maps category, action and label onto item id, item name and content type. For example,
        // (player, play, button) logs item id player, item name play and content type button.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void sendEvent(String category, String action, String label, long value) {
        // Builds the same bundle as the three-argument overload.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
