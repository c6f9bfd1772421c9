/*
 * Tests the interstitial ad manager's timing. A Robolectric shadow replaces the ad's loading,
 * loaded check and showing. The test reads and rewrites the manager's private static fields by
 * reflection: it marks the current ad as arrived, and moves the last showing time back to let time
 * pass.
 */
package com.jalrinor.gui.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalrinor.gui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;


/**
 * The ads package must be instrumented for the shadow to apply to InterstitialAd.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InterstitialManagerTest.AdNetwork.class, instrumentedPackages = "com.google.android.gms.ads")
public class InterstitialManagerTest
{
    /**
     * The ad network's side of an interstitial: the test says when an ad has arrived.
     */
    @Implements(InterstitialAd.class)
    public static class AdNetwork
    {
        /**
         * Set only by the test; isLoaded returns it, so an ad counts as loaded only after arrive.
         */
        boolean arrived;
        int shown;

        /**
         * Loading does nothing, so no request leaves the test.
         */
        @Implementation
        protected void loadAd(AdRequest request)
        {
        }

        @Implementation
        protected boolean isLoaded()
        {
            return arrived;
        }

        @Implementation
        protected void show()
        {
            shown++;
        }
    }

    private static InterstitialAd current()
    {
        return ReflectionHelpers.getStaticField(InterstitialManager.class, "interstitial");
    }

    private static AdNetwork arrive()
    {
        // Each InterstitialAd has its own shadow, so an ad created by the manager starts with
        // arrived false and shown 0.
        AdNetwork ad = Shadow.extract(current());
        ad.arrived = true;
        return ad;
    }

    /**
     * Lets time pass: the manager reads the wall clock, so its last showing moves back instead.
     */
    private static void wait(int seconds)
    {
        long lastShown = ReflectionHelpers.getStaticField(InterstitialManager.class, "lastShown");
        // The 1000L makes the product a long.
        ReflectionHelpers.setStaticField(InterstitialManager.class, "lastShown", lastShown - seconds * 1000L);
    }

    @Test
    public void showKeepsTheGapBetweenAds()
    {
        // Before load, show fails, and the first line under the manager's tag says it is not
        // initialized.
        assertFalse(InterstitialManager.show());
        assertTrue(ShadowLog.getLogsForTag("InterstitialManager").get(0).msg.contains("not initialized"));

        InterstitialManager.load(RuntimeEnvironment.getApplication());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.interstitial_ad_unit_id), current().getAdUnitId());
        assertTrue(current().getAdListener() instanceof AdListenerAdapter);
        // The ad has been requested but has not arrived, so nothing is shown.
        assertFalse(InterstitialManager.show());

        AdNetwork first = arrive();
        // The waits add up: 29 s after the last showing is too soon, and 31 s passes.
        wait(29);
        assertFalse(InterstitialManager.show());
        wait(2);
        assertTrue(InterstitialManager.show());
        assertEquals(1, first.shown);
        InterstitialAd reloaded = current();
        // A successful show replaces the ad with a new one.
        assertNotSame(first, Shadow.extract(reloaded));

        AdNetwork second = arrive();
        // showOnce needs a longer gap: 59 s fails and 61 s passes, and it keeps the same ad.
        wait(59);
        assertFalse(InterstitialManager.showOnce());
        wait(2);
        assertTrue(InterstitialManager.showOnce());
        assertEquals(1, second.shown);
        assertSame(reloaded, current());
    }

    @Test
    public void adListenerLogsTheAdsEvents()
    {
        AdListenerAdapter listener = new AdListenerAdapter();

        listener.onAdLoaded();
        listener.onAdFailedToLoad(3);

        assertEquals("onAdLoaded", ShadowLog.getLogsForTag("AdListenerAdapter").get(0).msg);
        assertEquals("failed to receive ad (3)", ShadowLog.getLogsForTag("AdListenerAdapter").get(1).msg);
    }
}
