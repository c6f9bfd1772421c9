/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, padding the
 * number form of the digest with leading zeros.
 */
package com.jalrinor.basic.security;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final String TAG = "MD5";

    public static String getMD5EncryptedString(final String encTarget) {
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (final NoSuchAlgorithmException e) {
            Log.d(TAG, "Exception while encrypting to md5");
            Log.d(TAG, e.getMessage(), e);
        }
        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // charset.
        final byte[] bytes = encTarget.getBytes();
        mdEnc.update(bytes, 0, bytes.length);
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }
}
