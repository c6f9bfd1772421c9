/*
 * Ad listener that logs each ad lifecycle callback under its tag, after letting the base
 * AdListener handle it first.
 */
package com.jalrinor.gui.ad;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class AdListenerAdapter extends AdListener {

    private final String TAG = "AdListenerAdapter";

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // The code is logged in parentheses; for example, code 2 logs failed to receive ad (2).
        Log.d(TAG, "failed to receive ad (" + errorCode + ")");
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.d(TAG, "onAdClosed");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.d(TAG, "onAdOpened");
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        Log.d(TAG, "onAdLeftApplication");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.d(TAG, "onAdLoaded");
    }
}
