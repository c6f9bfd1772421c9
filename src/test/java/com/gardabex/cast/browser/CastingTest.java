/*
 * End-to-end casting scenarios: each test starts a fresh activity and a local web server, drives
 * taps or typed addresses through AppDriver, waits for background tasks, then checks what the cast
 * receiver logged, the error dialogs, the history table, the preview and the analytics log lines.
 * Receiver messages and analytics hits are read from the platform log, so the assertions match
 * logged text. Tests that expect a send call connect() first; tests of failures leave it out on
 * purpose.
 */
package com.gardabex.cast.browser;

import static com.gardabex.cast.browser.AppDriver.castTyped;
import static com.gardabex.cast.browser.AppDriver.connect;
import static com.gardabex.cast.browser.AppDriver.errorMessages;
import static com.gardabex.cast.browser.AppDriver.finishTasks;
import static com.gardabex.cast.browser.AppDriver.idle;
import static com.gardabex.cast.browser.AppDriver.log;
import static com.gardabex.cast.browser.AppDriver.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import com.gardabex.cast.browser.cast.CastBrowserDataCastConsumer;
import com.gardabex.cast.browser.cast.ChromecastProgressTask;
import com.gardabex.cast.browser.sql.HistoryEntity;
import com.jalrinor.basic.utils.LocalWebServer;
import com.jalrinor.basic.utils.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastingTest
{
    /**
     * Part of the receiver's log line; receivedOnNamespace() rebuilds the whole line as "received
     * on <namespace>: <message>".
     */
    private static final String NAMESPACE = "urn:x-cast:com.gardabex.cast.browser";

    private LocalWebServer web;
    private CastBrowserActivity activity;

    @Before
    public void startApp() throws Exception
    {
        web = new LocalWebServer();
        activity = AppDriver.start(null);
    }

    @After
    public void stopWeb()
    {
        // Closes the server that startApp() opened after every test, whether it passed or failed.
        web.close();
    }

    private List<HistoryEntity> history() throws Exception
    {
        return ((CastBrowserApplication) activity.getApplication()).getDatasource().getHistoryTable().getAllActiveData();
    }

    private boolean receivedOnNamespace(String message)
    {
        return received().contains("received on " + NAMESPACE + ": " + message);
    }

    /**
     * A substring match over every analytics log line, so a field list such as "&ea=XFrame"
     * matches any hit that contains it.
     */
    private boolean hit(String fields)
    {
        for (String line : log("GAv4"))
        {
            if (line.contains(fields))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Both key halves are sent because the platform acts on back at key up; the idle then runs
     * what the back press posted.
     */
    private void pressBack()
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void castButtonConnectsToTheReceiver()
    {
        connect(activity);

        assertTrue(log(Logger.makeLogTag(CastBrowserDataCastConsumer.class)).get(0).endsWith("onApplicationConnected"));
    }

    @Test
    public void typedAddressIsCheckedSavedSentAndPreviewed() throws Exception
    {
        connect(activity);
        String page = web.url("/page");

        castTyped(activity, page);

        assertTrue(receivedOnNamespace(page));
        // An empty list: the page answers 200 without a framing header, so no warning dialog shows
        // either.
        assertEquals(Arrays.asList(), errorMessages());
        assertEquals(page, history().get(0).getUrl());
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.cast_preview)).getLastLoadedUrl());
        // the ads SDK loads nothing here: show() says so and the cast goes on
        assertTrue(log("InterstitialManager").contains("Interstitial not loaded"));
    }

    @Test
    public void keyboardActionCastsToo() throws Exception
    {
        connect(activity);
        AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.url_input);
        input.setText(web.url("/page"));

        // Sends the Go action straight to the view, as the soft keyboard would, instead of
        // clicking the cast button.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        finishTasks();

        assertTrue(receivedOnNamespace(web.url("/page")));
    }

    @Test
    public void eachErrorEndsInItsDialogAndEvent() throws Exception
    {
        // Four casts without connect(): empty text, text that is no address, an unreachable
        // address, then a valid page that fails only because no receiver is connected; each adds
        // one dialog, in that order.
        castTyped(activity, "");
        castTyped(activity, "no address");
        // closedUrl() gives a port where nothing listens, so the page cannot be reached.
        castTyped(activity, LocalWebServer.closedUrl());
        castTyped(activity, web.url("/page"));

        assertEquals(Arrays.asList(activity.getString(R.string.error_empty), activity.getString(R.string.error_invalid),
                activity.getString(R.string.error_notfound), activity.getString(R.string.error_notconnected)), errorMessages());
        for (String action : new String[]{"Empty", "Invalid", "Not found", "Not connected"})
        {
            // The action name is passed as the assertion message, so a failure names the missing
            // event.
            assertTrue(action, hit("&ea=" + action + ", &ec=Error"));
        }
        // history is saved before the receiver is asked for
        assertEquals(1, history().size());
        // No line at all under the receiver's tag, since none of the four casts was sent.
        assertTrue(received().isEmpty());
    }

    @Test
    public void pageAnswering404Ends() throws Exception
    {
        connect(activity);

        // A page answering 404 is still a well-formed address, so no invalid-address dialog may
        // show; nothing else about the outcome is checked.
        castTyped(activity, web.url("/missing"));

        assertFalse(errorMessages().contains(activity.getString(R.string.error_invalid)));
    }

    @Test
    public void xFramePageIsWarnedOfAndStillSent() throws Exception
    {
        connect(activity);

        castTyped(activity, web.url("/xframe"));

        // The X-Frame-Options DENY header yields exactly one warning dialog, yet the address is
        // still sent afterwards.
        assertEquals(Arrays.asList(activity.getString(R.string.error_xframe)), errorMessages());
        assertTrue(hit("&ea=XFrame"));
        assertTrue(receivedOnNamespace(web.url("/xframe")));
    }

    @Test
    public void secondCastOfOneAddressKeepsOneHistoryRow() throws Exception
    {
        connect(activity);

        castTyped(activity, web.url("/page"));
        castTyped(activity, web.url("/page"));

        // Both casts reach the receiver, counted by line prefix so that other receiver log lines
        // are not counted.
        assertEquals(2, received().stream().filter(line -> line.startsWith("received on")).count());
        // The history keeps a single row for the repeated address.
        assertEquals(1, history().size());
    }

    @Test
    public void linkFollowedInThePreviewIsCast() throws Exception
    {
        connect(activity);
        WebView preview = (WebView) activity.findViewById(R.id.cast_preview);

        // Calls the client's link handler directly, as the web engine would for a followed link;
        // its return value is not checked, only that a send follows.
        shadowOf(preview).getWebViewClient().shouldOverrideUrlLoading(preview, web.url("/page"));
        finishTasks();

        assertTrue(receivedOnNamespace(web.url("/page")));
    }

    @Test
    public void backStepsThroughThePreviewThenTheScreensThenLeaves() throws Exception
    {
        connect(activity);
        castTyped(activity, web.url("/page"));
        WebView preview = (WebView) activity.findViewById(R.id.cast_preview);
        // the pages the web engine has shown: the start page, then the cast one
        shadowOf(preview).pushEntryToHistory("file:///android_asset/preview.html");
        shadowOf(preview).pushEntryToHistory(web.url("/page"));

        // The first back goes to the preview's own history: goBack is called once and the activity
        // stays open.
        pressBack();
        assertEquals(1, shadowOf(preview).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Opens the history screen; the second back returns to the browser screen, as the title
        // shows.
        activity.findViewById(R.id.cast_history).performClick();
        idle();
        pressBack();
        assertEquals(activity.getString(R.string.screen_browser), activity.getTitle().toString());
        assertFalse(activity.isFinishing());

        // The preview can no longer go back and no screen is stacked, so the third back finishes
        // the activity.
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressTaskSendsTextAsItIs() throws Exception
    {
        // Each task runs once built, as finishTasks() waits for it; the first fails as not
        // connected, the empty text fails as empty, and only the third, after connect(), reaches
        // the receiver unchanged.
        new ChromecastProgressTask(activity, "hello tv");
        finishTasks();
        new ChromecastProgressTask(activity, "");
        finishTasks();
        connect(activity);
        new ChromecastProgressTask(activity, "hello tv");
        finishTasks();

        assertEquals(Arrays.asList(activity.getString(R.string.error_notconnected), activity.getString(R.string.error_empty)),
                errorMessages());
        assertTrue(receivedOnNamespace("hello tv"));
    }

    @Test
    public void screensAreRecordedInAnalytics()
    {
        // Only the history button is tapped, so the cast screen hit must come from start-up and
        // the history one from the tap.
        activity.findViewById(R.id.cast_history).performClick();
        idle();

        assertTrue(hit("&cd=" + activity.getString(R.string.analytics_screen_cast)));
        assertTrue(hit("&cd=" + activity.getString(R.string.analytics_screen_history)));
    }
}
