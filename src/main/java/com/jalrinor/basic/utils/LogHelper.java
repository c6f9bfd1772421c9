package com.jalrinor.basic.utils;

import android.util.Log;

/**
 * Logger with the error and info levels besides the debug one.
 */
public class LogHelper extends Logger {

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
