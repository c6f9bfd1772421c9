/*
 * Keeps one interstitial ad in static state and limits how often it is shown. load() builds or
 * reuses the ad for a unit ID and requests an ad when none is loaded. show() displays the ad only
 * if it is loaded and more than TIME_GAP has passed since the last show, then optionally starts
 * loading a replacement. Because the ad, the last-show time and the context are static, every
 * caller shares one ad and one timer, and load() must run before show() can succeed.
 */
package com.jalrinor.gui.ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.basic.utils.LogHelper;

public class InterstitialManager {

    private static final String TAG = LogHelper.makeLogTag(InterstitialManager.class);
    /**
     * Minimum gap between shows: 60 * 1000 = 60000 ms, which makes HALF_GAP 30000 ms.
     */
    public static final int TIME_GAP = 60 * 1000;
    private static final int HALF_GAP = TIME_GAP / 2;

    private static InterstitialAd interstitial;
    private static long lastShown = 0;

    private static Context context;

    public static void load(final Context context) {
        // Looks up the AdvertisementAdapter in the injection registry to get the unit ID, then
        // defers to the two-argument load.
        InjectionRegistry injectionRegistry = InjectionRegistry.get();
        AdvertisementAdapter advertisementHelper = injectionRegistry.getInstance(AdvertisementAdapter.class);
        String interstitialID = advertisementHelper.getInterstitialID(context);
        load(context, interstitialID);
    }

    public static void load(final Context context, String interstitialID) {
        // The application context is stored rather than the caller's, and show() also uses it when
        // it builds a replacement ad.
        InterstitialManager.context = context.getApplicationContext();

        // An existing ad is kept when its unit ID matches; otherwise a new ad with a fresh
        // listener replaces it.
        if (interstitial != null) {
            String currentAdUnitID = interstitial.getAdUnitId();
            boolean same = currentAdUnitID.equals(interstitialID);

            if (!same) {
                interstitial = new InterstitialAd(InterstitialManager.context);
                interstitial.setAdUnitId(interstitialID);
                interstitial.setAdListener(new AdListenerAdapter());
            }
        } else {
            interstitial = new InterstitialAd(InterstitialManager.context);
            interstitial.setAdUnitId(interstitialID);
            interstitial.setAdListener(new AdListenerAdapter());
        }

        if (!interstitial.isLoaded()) {

            AdRequest adRequestInterstial = new AdRequest.Builder().build();

            long curTime = System.currentTimeMillis();

            // the first ad may be shown after half the usual gap
            if (lastShown <= 0) {
                // Example: a first load at time T sets lastShown to T - 30000, so show() succeeds
                // once more than 60000 ms have passed since then, which is about 30 s after T.
                lastShown = curTime - HALF_GAP;
            }

            interstitial.loadAd(adRequestInterstial);
        }
    }

    protected static boolean show(boolean reload) {
        if (interstitial == null) {
            Log.w(TAG, "Interstitial not initialized");
            return false;
        }

        if (!interstitial.isLoaded()) {
            Log.w(TAG, "Interstitial not loaded");
            return false;
        }

        long curTime = System.currentTimeMillis();
        long diff = curTime - lastShown;
        // lastShown <= 0 lets a show through when no time has been recorded yet.
        if (diff > TIME_GAP || lastShown <= 0) {
            lastShown = curTime;
            interstitial.show();

            if (reload) {
                Log.d(TAG, "Reload interstitial");
                // load a new interstitial for next time
                String lastAdUnit = interstitial.getAdUnitId();

                final AdRequest adRequestInterstial = new AdRequest.Builder().build();
                try {
                    interstitial = new InterstitialAd(context);
                    interstitial.setAdUnitId(lastAdUnit);
                    interstitial.setAdListener(new AdListenerAdapter());
                    interstitial.loadAd(adRequestInterstial);
                } catch (Throwable e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                Log.d(TAG, "Don't reload interstitial");
            }

            return true;
        } else {
            Log.w(TAG, "Not enough time between ads. " + (diff / 1000) + "sec left");
        }

        return false;
    }

    public static boolean show() {
        return show(true);
    }

    public static boolean showOnce() {
        return show(false);
    }
}
