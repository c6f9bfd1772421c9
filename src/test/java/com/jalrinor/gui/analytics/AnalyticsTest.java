/*
 * Tests the three analytics trackers. The Firebase one is checked through a shadow that records
 * each logEvent call. The Google one is checked through the hit lines it logs under the "GAv4"
 * tag, and the last one only writes plain log lines. Another test checks that the Google tracker's
 * crash handler reports a crash and then passes it to the handler installed before it.
 */
package com.jalrinor.gui.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.firebase.analytics.FirebaseAnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.FirebaseEvents.class, instrumentedPackages = "com.google.firebase.analytics")
public class AnalyticsTest
{
    /**
     * Keeps the events Firebase is given: without a Firebase project it logs none of them.
     */
    @Implements(FirebaseAnalytics.class)
    public static class FirebaseEvents
    {
        /**
         * Static, so the test can read calls made on any FirebaseAnalytics instance; each entry
         * holds the event name and its bundle.
         */
        static final List<Object[]> logged = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params)
        {
            logged.add(new Object[]{name, params});
        }
    }

    private static List<String> hits()
    {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4"))
        {
            hits.add(item.msg);
        }
        return hits;
    }

    private static void assertHit(String hit, String... fields)
    {
        for (String field : fields)
        {
            // The hit line is the failure message, so a missing field shows the whole hit.
            assertTrue(hit, hit.contains(field));
        }
    }

    @Test
    public void firebaseEventsAreSelectContent()
    {
        new FirebaseAnalyticsTracker(RuntimeEnvironment.getApplication()).sendEvent("Cat", "Act", "Lab", 3);

        // Category maps to ITEM_ID, action to ITEM_NAME and label to CONTENT_TYPE, in a
        // SELECT_CONTENT event; the value 3 is not checked.
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, FirebaseEvents.logged.get(0)[0]);
        Bundle params = (Bundle) FirebaseEvents.logged.get(0)[1];
        assertEquals("Cat", params.getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("Act", params.getString(FirebaseAnalytics.Param.ITEM_NAME));
        assertEquals("Lab", params.getString(FirebaseAnalytics.Param.CONTENT_TYPE));
    }

    @Test
    public void googleTrackerSendsScreensEventsAndExceptionsUntilItHasNoTracker()
    {
        GoogleAnalyticsTracker tracker = new GoogleAnalyticsTracker();
        tracker.initializeAnalyticsTracker(RuntimeEnvironment.getApplication());

        tracker.sendScreenView("Home");
        tracker.sendScreenView("");
        tracker.sendEvent("Cat", "Act", "Lab");
        tracker.sendException(new IllegalArgumentException("bad"));
        List<String> hits = hits();
        // Four calls give three hits, since the empty screen name sends nothing.
        assertEquals(3, hits.size());
        assertHit(hits.get(0), "&cd=Home,", "&t=screenview,", "&tid=UA-000000-0");
        // An event sent without a value carries &ev=0.
        assertHit(hits.get(1), "&ea=Act, &ec=Cat, &el=Lab, &ev=0,", "&t=event,");
        // Exceptions are also sent as events: class name as action, "Exception" as category,
        // message as label.
        assertHit(hits.get(2), "&ea=java.lang.IllegalArgumentException, &ec=Exception, &el=bad,");

        tracker.setTracker(null);
        // With the tracker set to null, sending produces no hit.
        tracker.sendEvent("Cat", "Act", "Lab", 1);
        assertEquals(3, hits().size());
    }

    @Test
    public void exceptionHandlerReportsAndHandsOn()
    {
        // The JVM-wide handler is replaced for this test and restored in finally, so later tests
        // keep the usual one.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        // This is installed before initializeExceptionHandler, so the tracker's handler has this
        // one to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try
        {
            new GoogleAnalyticsTracker().initializeAnalyticsTracker(RuntimeEnvironment.getApplication());
            GoogleAnalyticsTracker.initializeExceptionHandler();
            RuntimeException crash = new RuntimeException("boom");

            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertHit(hits().get(0), "&exd=RuntimeException", "boom", "&exf=1,", "&t=exception,");
            assertSame(crash, handedOn.get(0));
        }
        finally
        {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void logTrackerLogsEverything()
    {
        LogAnalyticsTracker tracker = new LogAnalyticsTracker();

        // A null screen name is logged as "null", and event fields are joined with semicolons.
        tracker.sendScreenView(null);
        tracker.sendEvent("Cat", "Act", "Lab", 2);

        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(Logger.makeLogTag(LogAnalyticsTracker.class));
        assertEquals("Screen View recorded: null", lines.get(0).msg);
        assertEquals("Event recorded: Cat;Act;Lab;2", lines.get(1).msg);
    }
}
