package com.jalrinor.gui;

import android.app.Activity;
import android.util.Log;

import com.jalrinor.gui.utils.DeveloperUtils;
import com.jalrinor.gui.utils.MailUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * For debug builds: a crash opens a mail to the developer with its stack trace, and then goes on
 * to the handler that was installed before this one.
 */
public class EmailUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "EmailUncaughtException";

    private final Activity activity;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public EmailUncaughtExceptionHandler(Activity activity) {
        this.activity = activity;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter stackTrace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stackTrace));
            MailUtils.writeMail(activity, DeveloperUtils.MAIL_ADDRESS,
                    "Crash in " + activity.getPackageName(), stackTrace.toString());
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage(), t);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
