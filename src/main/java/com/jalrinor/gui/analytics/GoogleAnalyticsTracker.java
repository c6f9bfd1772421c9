/*
 * Sends screen views, events and exception events through one Google Analytics tracker and
 * application context kept in static fields, so every instance shares them.
 * initializeAnalyticsTracker or setTracker must run first; until then, and whenever
 * ApplicationUtils.isDebugKeystore reports true, canSend is false and each send only writes a
 * debug log line. initializeExceptionHandler depends on the same check to put an ExceptionReporter
 * in front of the current default uncaught exception handler. sendException turns an
 * IllegalArgumentException into an ordinary event in the exception category.
 */
package com.jalrinor.gui.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.R;
import com.jalrinor.gui.utils.ApplicationUtils;

public class GoogleAnalyticsTracker implements AnalyticsTracker {
    private static final String TAG = Logger.makeLogTag(GoogleAnalyticsTracker.class);
    private static final String TRACKING_ID = "&tid";
    private static Tracker mTracker;
    private static Context sAppContext = null;

    /**
     * Gate for every send and for the exception handler: a context, a tracker and a keystore that
     * is not the debug one must all be present, otherwise callers only log.
     */
    private static boolean canSend() {
        final boolean isEqualReleaseKeyStore = !ApplicationUtils.isDebugKeystore(sAppContext);
        final boolean isTrackerNotNull = mTracker != null;
        final boolean isContextNotNull = sAppContext != null;
        return isContextNotNull && isTrackerNotNull && isEqualReleaseKeyStore;
    }

    @Override
    public void sendScreenView(String screenName) {
        // A null or empty screen name is logged and dropped. The name set here stays on the shared
        // tracker, so later hits also carry it.
        if (canSend() && (screenName != null && !screenName.isEmpty())) {
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.AppViewBuilder().build());
            Log.d(TAG, "Screen View recorded: " + screenName);
        } else {
            Log.d(TAG, "Screen View NOT recorded (analytics disabled or not ready): " + screenName);
        }
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        // Delegates with a value of 0, so three-argument events reach Analytics the same way as
        // four-argument ones.
        sendEvent(category, action, label, 0);
    }

    @Override
    public void sendEvent(String category, String action, String label, long value) {
        if (canSend()) {
            mTracker.send(
                    new HitBuilders.EventBuilder().setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .setValue(value)
                            .build());
            Log.d(TAG, "Event recorded: " + category + ";" + action + ";" + label);
        } else {
            Log.d(TAG, "Event NOT recorded  (analytics disabled or not ready): " + category + ";" + action + ";" + label);
        }
    }

    public static synchronized void initializeExceptionHandler() {
        if (canSend()) {
            // The reporter keeps the previous default handler and passes each uncaught exception
            // on to it after reporting. Before initializeAnalyticsTracker, canSend is false and
            // nothing is installed.
            final Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(mTracker, // Currently used Tracker.
                    Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler.
                    sAppContext); // Context of the application.

            // Make myHandler the new default uncaught exception handler.
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
    }

    /**
     * The context is replaced on every call, but the tracker is built only once. Later calls keep
     * the first tracker and its settings.
     */
    public synchronized void initializeAnalyticsTracker(Context context) {
        sAppContext = context;
        if (mTracker == null) {
            int useProfile = R.xml.analytics_release;
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            mTracker = analytics.newTracker(useProfile);
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableExceptionReporting(false);
            mTracker.enableAutoActivityTracking(false);
            // "&tid" is the hit parameter for the property id, so hits go to the id held in the
            // string resource.
            mTracker.set(TRACKING_ID, context.getString(R.string.analytics_id));
        }
    }

    /**
     * Replaces the tracker shared by all instances. Passing null makes canSend false, so sending
     * stops.
     */
    public synchronized void setTracker(Tracker tracker) {
        mTracker = tracker;
    }

    /**
     * getMessage may be null, which gives a null label. Any failure while sending is caught and
     * logged, so reporting never throws back to the caller.
     */
    public void sendException(IllegalArgumentException e) {
        try {
            String category = IAnalyticsGuiConstants.ANALYTICS_CATEGORY_EXCEPTION;
            String action = e.getClass().getName();
            String label = e.getMessage();
            sendEvent(category, action, label, 0);
        } catch (Throwable e2) {
            Log.e(TAG, e2.getMessage(), e2);
        }

    }

}
