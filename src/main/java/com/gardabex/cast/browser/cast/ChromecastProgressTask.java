/*
 * Sends a string to the connected cast receiver on the application's namespace as a progress task.
 * Empty input or a missing connection is reported to the user in an alert and to analytics. The
 * constructor stores the data and starts the task itself, so performProgress runs without any
 * further call. showError posts its dialog with runOnUiThread so that it can be called from
 * performProgress.
 */
package com.gardabex.cast.browser.cast;

import android.app.AlertDialog;
import android.content.Context;

import com.google.android.libraries.cast.companionlibrary.cast.DataCastManager;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.gui.progress.ProgressTask;
import com.gardabex.cast.browser.CastBrowserActivity;
import com.gardabex.cast.browser.CastBrowserApplication;
import com.gardabex.cast.browser.R;

import java.io.IOException;

public class ChromecastProgressTask extends ProgressTask<String>
{
    private static final String TAG = LogHelper.makeLogTag(ChromecastProgressTask.class);

    protected final String data;


    public ChromecastProgressTask(Context context, String data)
    {
        super(context, false);

        this.data = data;

        // Called after data is assigned, so the task sees the field set; creating the object is
        // enough to start it.
        execute();
    }

    protected void showError(final String err)
    {
        stopProcessIndicator();

        // The context given to the constructor must be a CastBrowserActivity, or this cast throws
        // ClassCastException.
        final CastBrowserActivity activity = (CastBrowserActivity) getContext();
        activity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                new AlertDialog.Builder(activity)
                        .setTitle(getContext().getString(R.string.error_label))
                        .setMessage(err)
                        .create()
                        .show();
            }

        });
    }

    @Override
    public String performProgress() throws Throwable
    {
        // Empty input shows an error and sends an analytics event but sends no message; data is
        // still returned below.
        if (TextUtils.isEmpty(data))
        {
            // TODO empty url
            showError(getContext().getString(R.string.error_empty));

            AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
            AnalyticsManager.sendEvent("Error", "Empty", data, -1L);
        }
        else
        {
            try
            {
                DataCastManager dataCastManager = DataCastManager.getInstance();
                if (!dataCastManager.isConnected())
                {
                    // TODO failed
                    showError(getContext().getString(R.string.error_notconnected));

                    AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
                    AnalyticsManager.sendEvent("Error", "Not connected", data, -1L);
                }
                else
                {
                    // Sends the data unchanged. IllegalArgumentException, IllegalStateException
                    // and IOException from this call are only logged, and no dialog is shown.
                    dataCastManager.sendDataMessage(data, CastBrowserApplication.NAMESPACE);
                }

            }
            catch (IllegalArgumentException e)
            {
                LogHelper.e(TAG, e.getMessage(), e);
            }
            catch (IllegalStateException e)
            {
                LogHelper.e(TAG, e.getMessage(), e);
            }
            catch (IOException e)
            {
                LogHelper.e(TAG, e.getMessage(), e);
            }
        }

        // Returns the input in every case, including empty input and failed sends, so the result
        // does not tell success from failure.
        return data;
    }
}
