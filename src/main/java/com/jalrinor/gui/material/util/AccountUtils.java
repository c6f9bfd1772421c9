/*
 * Reads and writes the chosen account name under one key of the default shared preferences.
 * hasActiveAccount and getActiveAccount treat a null or empty name as no account, and
 * getActiveAccount wraps the name as a Google-type Account. getDefaultAccount asks the
 * AccountManager instead of the preferences.
 */
package com.jalrinor.gui.material.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The active account is kept by name in the app's default preferences.
 */
public class AccountUtils {

    /**
     * Used both to list the device's accounts and to build Account objects, so both agree on the
     * type.
     */
    public static final String ACCOUNT_TYPE = "com.google";

    private static final String PREF_ACTIVE_ACCOUNT = "chosen_account";

    public static String getActiveAccountName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ACTIVE_ACCOUNT, null);
    }

    public static boolean hasActiveAccount(Context context) {
        return !TextUtils.isEmpty(getActiveAccountName(context));
    }

    public static Account getActiveAccount(Context context) {
        String name = getActiveAccountName(context);
        return TextUtils.isEmpty(name) ? null : new Account(name, ACCOUNT_TYPE);
    }

    public static void setActiveAccount(Context context, String accountName) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after already sees the new name.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_ACTIVE_ACCOUNT, accountName).apply();
    }

    /**
     * The first Google account on the device, or null when there is none.
     */
    public static String getDefaultAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0].name;
    }
}
