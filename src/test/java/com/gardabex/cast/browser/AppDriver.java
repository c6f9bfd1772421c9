/*
 * Test helpers that start the activity, route every AsyncTask through a counter and a single
 * worker thread, and read back what the app showed or logged. The static counter is shared by all
 * tasks: start() must run first so the executor override is in place, and finishTasks() waits for
 * that counter to reach zero. The other helpers act on views and then idle the main looper, so
 * posted work has run before a test asserts.
 */
package com.gardabex.cast.browser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives the app as a user does. Background tasks run on a real thread, one after the other as
 * AsyncTask does; finishTasks() waits for them and runs what they post to the main thread.
 */
class AppDriver
{
    /**
     * Counts tasks queued or running on the worker; it is raised before the hand-off, so a task
     * that has not yet begun already counts.
     */
    private static final AtomicInteger running = new AtomicInteger();

    static CastBrowserActivity start(Intent intent)
    {
        final ExecutorService worker = Executors.newSingleThreadExecutor();
        // Installed before the activity is built, so tasks started during setup already go through
        // the counter.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            worker.execute(() -> {
                try
                {
                    task.run();
                }
                finally
                {
                    // In finally, so a task that throws still lowers the count and finishTasks()
                    // does not wait out the full 20 seconds.
                    running.decrementAndGet();
                }
            });
        });
        if (intent == null)
        {
            intent = new Intent(RuntimeEnvironment.getApplication(), CastBrowserActivity.class);
        }
        CastBrowserActivity activity = Robolectric.buildActivity(CastBrowserActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void finishTasks() throws InterruptedException
    {
        // Gives up after 20 seconds with a test failure instead of hanging the run.
        long end = System.currentTimeMillis() + 20000;
        while (running.get() > 0)
        {
            if (System.currentTimeMillis() > end)
            {
                fail("background task did not end");
            }
            // Idles while waiting because results that tasks post to the main looper may start
            // further tasks, which raise the count again.
            idle();
            Thread.sleep(10);
        }
        // One last idle runs whatever the final task posted after the counter reached zero.
        idle();
    }

    /**
     * Taps a toolbar item, as a finger does.
     */
    static void tapToolbarItem(CastBrowserActivity activity, int id)
    {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.activity_toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static void connect(CastBrowserActivity activity)
    {
        tapToolbarItem(activity, R.id.media_route_menu_item);
    }

    static void castTyped(CastBrowserActivity activity, String text) throws InterruptedException
    {
        ((AutoCompleteTextView) activity.findViewById(R.id.url_input)).setText(text);
        activity.findViewById(R.id.cast_action).performClick();
        finishTasks();
    }

    /**
     * The messages of the error dialogs shown, in order.
     */
    static List<String> errorMessages()
    {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            // ProgressDialog is a subclass of AlertDialog, so it is excluded here to keep progress
            // dialogs out of the list.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog))
            {
                // String.valueOf turns a dialog without a message into the text "null".
                messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
            }
        }
        return messages;
    }

    /**
     * The log lines of a tag, as the platform log shows them.
     */
    static List<String> log(String tag)
    {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            lines.add(item.msg);
        }
        return lines;
    }

    static List<String> received()
    {
        return log("CastReceiver");
    }
}
