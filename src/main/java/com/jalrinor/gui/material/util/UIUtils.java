/*
 * Strips a decorative view of click, focus and description, and on API 16 and later also marks it
 * unimportant for accessibility.
 */
package com.jalrinor.gui.material.util;

import android.os.Build;
import android.view.View;

public class UIUtils {

    /**
     * Takes a purely decorative view out of accessibility.
     */
    public static void setAccessibilityIgnore(View view) {
        view.setClickable(false);
        view.setFocusable(false);
        view.setContentDescription("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }
}
