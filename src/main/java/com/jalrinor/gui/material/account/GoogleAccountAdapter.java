package com.jalrinor.gui.material.account;

import android.app.Activity;

import com.jalrinor.gui.material.util.LoginAndAuthHelper;

/**
 * The account as the last sign-in gave it: the account that LoginAndAuthHelper signed in.
 */
public class GoogleAccountAdapter implements IAccountAdapter {

    private final Activity activity;

    public GoogleAccountAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getDisplayName() {
        return LoginAndAuthHelper.getSignedInAccountName(activity);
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
        return LoginAndAuthHelper.getSignedInAccountName(activity);
    }
}
