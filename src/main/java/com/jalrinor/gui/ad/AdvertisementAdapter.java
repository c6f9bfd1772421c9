package com.jalrinor.gui.ad;

import android.content.Context;

import com.jalrinor.gui.R;

/**
 * Gives the ad units of the app, from its string resources.
 */
public class AdvertisementAdapter {

    public String getInterstitialID(Context context) {
        return context.getString(R.string.interstitial_ad_unit_id);
    }
}
