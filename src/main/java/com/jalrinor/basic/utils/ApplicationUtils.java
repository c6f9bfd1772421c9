/*
 * Compares the running platform's SDK level with a named release, so each check is true on that
 * release and every later one.
 */
package com.jalrinor.basic.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public class ApplicationUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
