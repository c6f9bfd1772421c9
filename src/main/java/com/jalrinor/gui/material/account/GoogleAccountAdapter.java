package com.jalrinor.gui.material.account;

import android.app.Activity;

import com.jalrinor.gui.material.util.LoginAndAuthHelper;

/**
 * The account as the last sign-in gave it: the account that LoginAndAuthHelper signed in.
 */
public class GoogleAccountAdapter extends DefaultAccountAdapter {

    public GoogleAccountAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAccountName() {
        return LoginAndAuthHelper.getSignedInAccountName(activity);
    }
}
