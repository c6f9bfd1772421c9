/*
 * Runs one sign-in attempt for a fixed account name. start marks the helper started and asks the
 * AccountManager for an OAuth2 token with the profile and email scopes, passing the activity so
 * the platform can show its own prompt. onTokenResult ignores the answer once stop has run and
 * calls onAuthFailure when no token comes back. Otherwise it saves the name as the signed-in
 * account and then calls onAuthSuccess and onPlusInfoLoaded in that order.
 */
package com.jalrinor.gui.material.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Signs an account in through the platform's AccountManager: it asks for an auth token of the
 * account, letting the account's authenticator ask the user where it must, and reports the
 * outcome through the callbacks. A result that arrives after stop() is dropped.
 */
public class LoginAndAuthHelper {

    private static final String TAG = "LoginAndAuthHelper";

    /**
     * The oauth2: prefix followed by space-separated scopes asks for an OAuth2 access token
     * covering those scopes.
     */
    private static final String AUTH_TOKEN_TYPE = "oauth2:profile email";

    /**
     * A separate key from the chosen account in AccountUtils, so the chosen and the signed-in
     * account are stored apart.
     */
    private static final String PREF_SIGNED_IN_ACCOUNT = "signed_in_account";

    public interface Callbacks {
        void onPlusInfoLoaded(String accountName);

        void onAuthSuccess(String accountName, boolean newlyAuthenticated);

        void onAuthFailure(String accountName);
    }

    private final Activity activity;
    private final Callbacks callbacks;
    private final String accountName;
    private boolean started;

    public LoginAndAuthHelper(Activity activity, Callbacks callbacks, String accountName) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.accountName = accountName;
    }

    /**
     * The name of the account the last sign-in succeeded for, or null.
     */
    public static String getSignedInAccountName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SIGNED_IN_ACCOUNT, null);
    }

    public String getAccountName() {
        return accountName;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        Account account = new Account(accountName, AccountUtils.ACCOUNT_TYPE);
        // With a null handler AccountManager runs the callback on the main thread, and the
        // activity argument lets the platform start any prompt the authenticator needs.
        AccountManager.get(activity).getAuthToken(account, AUTH_TOKEN_TYPE, null, activity,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        onTokenResult(future);
                    }
                }, null);
    }

    public void stop() {
        started = false;
    }

    private void onTokenResult(AccountManagerFuture<Bundle> future) {
        if (!started) {
            return;
        }
        String token = null;
        try {
            // The future is already done when the callback runs, and getResult throws on
            // cancellation, I/O or authenticator errors, which leave token null and so count as a
            // failure.
            token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        if (token == null) {
            callbacks.onAuthFailure(accountName);
        } else {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString(PREF_SIGNED_IN_ACCOUNT, accountName).apply();
            // newlyAuthenticated is always true here, since each success comes from a fresh token
            // request.
            callbacks.onAuthSuccess(accountName, true);
            callbacks.onPlusInfoLoaded(accountName);
        }
    }
}
