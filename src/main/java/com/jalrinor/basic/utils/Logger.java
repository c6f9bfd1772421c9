package com.jalrinor.basic.utils;

import android.content.Context;
import android.util.Log;

/**
 * Log helper of the library: tags are the class names, and debug lines are written to the
 * platform log.
 */
public class Logger {

    private static final int MAX_LOG_TAG_LENGTH = 23;

    private static Context sContext;

    /**
     * The platform cuts tags at 23 characters, so longer class names are cut here the same way.
     */
    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        return name.length() > MAX_LOG_TAG_LENGTH ? name.substring(0, MAX_LOG_TAG_LENGTH) : name;
    }

    /**
     * Keeps the application context, so a debug line can name the application it comes from.
     */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void d(String tag, String message) {
        Log.d(tag, sContext == null ? message : sContext.getPackageName() + ": " + message);
    }
}
