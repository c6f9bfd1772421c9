/*
 * Computes the Base64 form of the SHA digest of each certificate the app package is signed with,
 * logging every one, and holds three permission name constants.
 */
package com.jalrinor.basic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookUtils {

    public static final String TAG = "FacebookUtils";

    public static final String PERMISSION_PUBLIC_PROFILE = "public_profile";

    public static final String PERMISSION_EMAIL = "email";

    public static final String PERMISSION_USER_FRIENDS = "user_friends";

    public static String generateFacebookHashKey(final Context context) {
        PackageInfo info;
        // Stays null when the package lookup or the algorithm lookup fails; with several
        // signatures only the last digest is returned.
        String hash = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (final Signature signature : info.signatures) {
                final MessageDigest md;
                // The name "SHA" is the standard alias for SHA-1.
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT wraps lines and ends the string with a newline, which the
                // returned value keeps.
                hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d(TAG, "Hash:" + hash);
            }
        } catch (final NoSuchAlgorithmException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return hash;
    }

}
