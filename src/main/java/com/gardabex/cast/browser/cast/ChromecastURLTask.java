/*
 * Turns user or page input into a URL, checks it, records it in history and sends it to the cast
 * receiver, returning the sent URL or null. performProgress runs its checks in order: empty input,
 * validity of the generated URL, reachability of the final redirect target, and then an X-Frame
 * check that shows an error but does not stop the flow. Errors reach the user through the
 * inherited showError and are also sent as analytics events.
 */
package com.gardabex.cast.browser.cast;

import android.app.Activity;
import android.content.Context;

import com.google.android.libraries.cast.companionlibrary.cast.DataCastManager;
import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.basic.utils.URLUtils;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.gardabex.cast.browser.CastBrowserApplication;
import com.gardabex.cast.browser.R;
import com.gardabex.cast.browser.sql.CastBrowserSQLDataSource;
import com.gardabex.cast.browser.sql.HistoryEntity;
import com.gardabex.cast.browser.sql.HistorySQLTable;

import java.io.IOException;
import java.util.Date;

/**
 * Uses the parent constructor, which starts the task at once; this performProgress replaces the
 * parent's plain send.
 */
public class ChromecastURLTask extends ChromecastProgressTask
{
    private static final String TAG = LogHelper.makeLogTag(ChromecastURLTask.class);

    public ChromecastURLTask(Context context, String data)
    {
        super(context, data);
    }

    @Override
    public String performProgress() throws Throwable
    {
        Context context = getContext();

        // only set once the url was sent to the receiver
        String preparedUrl = null;
        if (TextUtils.isEmpty(data))
        {
            // TODO empty url
            showError(context.getString(R.string.error_empty));

            AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
            AnalyticsManager.sendEvent("Error", "Empty", data, -1L);
        }
        else
        {
            // build url from input
            String url = URLUtils.generateUrl(data);

            // check url is valid
            if (!URLUtils.isValid(url))
            {
                // TODO invalid url
                showError(context.getString(R.string.error_invalid));

                // This event carries the generated url, not the raw input, so analytics shows the
                // value that failed the check.
                AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
                AnalyticsManager.sendEvent("Error", "Invalid", url, -1L);
            }
            else
            {
                // check url is available
                String finalUrl = URLUtils.getFinalRedirectedUrl(url);
                // Reachability is tested on the redirect target, while the send below uses the url
                // from before the redirect.
                if (!URLUtils.isUrlReachable(finalUrl))
                {
                    // TODO not reachable
                    showError(context.getString(R.string.error_notfound));

                    AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
                    AnalyticsManager.sendEvent("Error", "Not found", finalUrl, -1L);
                }
                else
                {
                    // No else follows, so after the X-Frame error is shown the code still saves
                    // history and sends the url.
                    if (URLUtils.hasXFrame(finalUrl))
                    {
                        showError(context.getString(R.string.error_xframe));

                        AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
                        AnalyticsManager.sendEvent("Error", "XFrame", finalUrl, -1L);
                    }

                    // save history
                    saveHistory(finalUrl);

                    // send url to receiver
                    try
                    {
                        // The connection is checked only after history is saved, so a reachable
                        // url is recorded even when no receiver is connected.
                        DataCastManager dataCastManager = DataCastManager.getInstance();
                        if (!dataCastManager.isConnected())
                        {
                            // TODO failed
                            showError(context.getString(R.string.error_notconnected));

                            AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
                            // This event reports the raw input, unlike the earlier branches, which
                            // report the generated or final url.
                            AnalyticsManager.sendEvent("Error", "Not connected", data, -1L);
                        }
                        else
                        {
                            // Assigned only once the send returns. If sendDataMessage throws, the
                            // exception is logged and null is returned.
                            dataCastManager.sendDataMessage(url, CastBrowserApplication.NAMESPACE);
                            preparedUrl = url;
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
            }

        }

        // Null means the input was empty, invalid or unreachable, no receiver was connected, or the
        // send failed.
        return preparedUrl;
    }

    /**
     * Looks up the row by its url column and stores it with its count incremented. A new row is
     * added only when the lookup throws SQLTableException. A null result adds nothing.
     */
    private void saveHistory(String url)
    {
        // Both casts are unchecked: the context must be an Activity whose application is a
        // CastBrowserApplication.
        Activity activity = (Activity) getContext();
        CastBrowserApplication application = (CastBrowserApplication) activity.getApplication();
        CastBrowserSQLDataSource datasource = application.getDatasource();
        HistorySQLTable table = datasource.getHistoryTable();
        try
        {
            // performProgress passes finalUrl here, so history holds the redirect target rather
            // than the url that is sent.
            HistoryEntity dataByValue = table.getDataByValue(HistorySQLTable.COLUMN_URL, url);
            if (dataByValue != null)
            {
                // For example, a row with count 2 is written back with count 3, matched on its url
                // column.
                dataByValue.setCount(dataByValue.getCount() + 1);
                table.updateData(dataByValue, HistorySQLTable.COLUMN_URL);
            }
        }
        catch (SQLTableException e)
        {
            LogHelper.e(TAG, e.getMessage(), e);

            HistoryEntity page = new HistoryEntity();
            page.setUrl(url);
            // New rows start at 0, so a url saved once has count 0 and a url saved three times has
            // count 2.
            page.setCount(0);
            page.setTimestamp(new Date());
            try
            {
                // If adding also fails, the error is only logged and the url is left out of
                // history without telling the user.
                table.addData(page);
            }
            catch (SQLTableException e1)
            {
                LogHelper.e(TAG, e1.getMessage(), e1);
            }
        }

    }
}
