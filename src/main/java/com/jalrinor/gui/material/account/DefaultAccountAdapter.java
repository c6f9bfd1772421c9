package com.jalrinor.gui.material.account;

import android.app.Activity;

import com.jalrinor.gui.material.util.AccountUtils;

/**
 * The active account as the device knows it: its name, which is the address, and no pictures.
 */
public class DefaultAccountAdapter implements IAccountAdapter {

    protected final Activity activity;

    public DefaultAccountAdapter(Activity activity) {
        this.activity = activity;
    }

    protected String getAccountName() {
        return AccountUtils.getActiveAccountName(activity);
    }

    @Override
    public String getDisplayName() {
        return getAccountName();
    }

    @Override
    public String getProfileImageUrl() {
        return null;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public String getEmail() {
        return getAccountName();
    }
}
