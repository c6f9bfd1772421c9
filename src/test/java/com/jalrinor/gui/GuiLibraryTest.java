/*
 * Exercises the gui library's helpers under Robolectric: the alarm table, fling detection, the
 * swipe adapter, progress tasks with their dialog, sharing and store links, network and Wi-Fi
 * checks, the visible part of a view, and toast messages. The assertions read what Robolectric's
 * shadows record (toasts, dialogs, started intents, log lines), not a real screen. Two helpers run
 * pending main-looper work and search the captured log by tag and substring.
 */
package com.jalrinor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.gui.alarm.AlarmEntity;
import com.jalrinor.gui.alarm.AlarmReceiver;
import com.jalrinor.gui.alarm.AlarmSQLDataSource;
import com.jalrinor.gui.alarm.AlarmSQLTable;
import com.jalrinor.gui.gesture.OnFlingGestureListener;
import com.jalrinor.gui.progress.BaseProgressTask;
import com.jalrinor.gui.progress.ProgressTask;
import com.jalrinor.gui.swipe.SwipeAdapter;
import com.jalrinor.gui.utils.DeveloperUtils;
import com.jalrinor.gui.utils.MessageUtils;
import com.jalrinor.gui.utils.NetworkUtils;
import com.jalrinor.gui.utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuiLibraryTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the paused main looper now; posted work such as dialog clicks,
     * layout and task results happens only then.
     */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True as soon as any line under the tag contains the message as a substring, so whole lines
     * need not match.
     */
    private static boolean logged(String tag, String message)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            if (item.msg.contains(message))
            {
                return true;
            }
        }
        return false;
    }

    @Test
    public void alarmsAreStoredAndReadBack() throws Exception
    {
        AlarmSQLDataSource datasource = new AlarmSQLDataSource(context);
        // The data source is initialized before its alarm table is taken.
        datasource.init();
        AlarmSQLTable table = datasource.getAlarmTable();
        // Two alarms: 7:30 enabled and 8:30 disabled, both for station 42.
        for (int hour : new int[]{7, 8})
        {
            AlarmEntity alarm = new AlarmEntity();
            alarm.setHour(hour);
            alarm.setMinutes(30);
            alarm.setEnabled(hour == 7);
            alarm.setMessage("wake up " + hour);
            alarm.setStationID(42L);
            table.addData(alarm);
        }

        // Both rows come back in insertion order even though the 8:30 alarm is disabled, so index
        // 1 is hour 8.
        List<AlarmEntity> alarms = table.getAllActiveData();
        assertEquals(2, alarms.size());
        assertEquals(8, alarms.get(1).getHour());
        AlarmEntity seven = table.getDataByValue(AlarmSQLTable.COLUMN_HOUR, "7");
        assertTrue(seven.isEnabled());
        assertEquals("wake up 7", seven.getMessage());
        assertEquals(42L, seven.getStationID());
        assertNull(seven.getAlert());
        try
        {
            table.getDataByValue(AlarmSQLTable.COLUMN_HOUR, "9");
            // Reached only if the lookup for hour 9 returned instead of throwing the
            // SQLTableException caught below.
            throw new AssertionError("no alarm at 9");
        }
        catch (SQLTableException expected)
        {
        }

        // The receiver answers even an empty intent with a toast reading "onReceive".
        new AlarmReceiver().onReceive(context, new Intent());
        assertEquals("onReceive", ShadowToast.getTextOfLatestToast());
    }

    private static MotionEvent event(int action, float x, float y, long time)
    {
        // Down time and meta state are 0; only the action, position and event time vary.
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    @Test
    public void flingGivesOneDirection()
    {
        final List<String> directions = new ArrayList<>();
        OnFlingGestureListener listener = new OnFlingGestureListener(context)
        {
            public void onRightToLeft() { directions.add("left"); }
            public void onLeftToRight() { directions.add("right"); }
            public void onBottomToTop() { directions.add("up"); }
            public void onTopToBottom() { directions.add("down"); }
        };
        View view = new View(context);
        // start and end of each fling: left, right, up, down, and one too short to count
        float[][] flings = {{100, 100, 50, 100}, {100, 100, 150, 100}, {100, 100, 100, 50}, {100, 100, 100, 150}, {100, 100, 91, 100}};
        long time = SystemClock.uptimeMillis();
        for (float[] fling : flings)
        {
            listener.onTouch(view, event(MotionEvent.ACTION_DOWN, fling[0], fling[1], time));
            // The move lies three quarters of the way along. For the first row, x = (100 + 50) / 2
            // + (50 - 100) / 4 = 75 - 12.5 = 62.5, and y stays 100.
            listener.onTouch(view, event(MotionEvent.ACTION_MOVE, (fling[0] + fling[2]) / 2 + (fling[2] - fling[0]) / 4,
                    (fling[1] + fling[3]) / 2 + (fling[3] - fling[1]) / 4, time + 40));
            listener.onTouch(view, event(MotionEvent.ACTION_UP, fling[2], fling[3], time + 50));
            // Each gesture takes 50 ms, and the next starts a second later, so their times never
            // overlap.
            time += 1000;
        }

        assertEquals("[left, right, up, down]", directions.toString());
    }

    @Test
    public void swipeAdapterIsOnForEveryDirectionAndLogs()
    {
        SwipeAdapter adapter = new SwipeAdapter();

        // One right-to-left call is enough for the log line; the four direction flags are read
        // after it.
        adapter.onRightToLeftSwipe();

        assertTrue(adapter.isLeftEnabled() && adapter.isRightEnabled() && adapter.isTopEnabled() && adapter.isBotEnabled());
        assertTrue(logged("SwipeAdapter", "RightToLeftSwipe!"));
    }

    @Test
    public void progressTaskShowsItsDialogAroundTheWorkAndReportsErrors()
    {
        // Each task's background part runs directly on the thread that executes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Object> seen = new ArrayList<>();

        // None of the three tasks is executed here: constructing them is enough, and their work
        // shows up only when idle runs below.
        new ProgressTask<String>(activity)
        {
            @Override
            public String performProgress()
            {
                // While the work runs, the latest dialog must be a ProgressDialog that is showing.
                Dialog dialog = ShadowDialog.getLatestDialog();
                seen.add(dialog instanceof ProgressDialog && dialog.isShowing());
                return "plain";
            }

            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                seen.add(result);
            }
        };
        new BaseProgressTask<String, Void, String>(activity)
        {
            // set once the task's own constructor has run
            String answer = "with params";

            @Override
            public String performProgress(String... params)
            {
                return answer;
            }

            @Override
            protected void onPostExecute(String result)
            {
                seen.add(result);
            }
        };
        new ProgressTask<String>(activity)
        {
            @Override
            public String performProgress() throws Throwable
            {
                // The exception reaches onError, and onPostExecute still runs, with a null result.
                throw new IllegalStateException("failed");
            }

            @Override
            protected void onError(Throwable t)
            {
                seen.add(t.getMessage());
            }

            @Override
            protected void onPostExecute(String result)
            {
                seen.add(result);
            }
        };
        idle();

        // Work and errors come before any result. First comes true from the first task's work and
        // "failed" from the third task's onError. Then come the results "plain", "with params" and
        // null, in creation order.
        assertEquals("[true, failed, plain, with params, null]", seen.toString());
        // By the end, the progress dialog shown for the first task is closed.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void developerUtilsShareAndStore()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);

        // Sharing starts a chooser whose wrapped intent carries the text as EXTRA_TEXT.
        DeveloperUtils.share(activity, "App", "Try it");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Try it", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        DeveloperUtils.showMarket(activity, "com.example.app");
        assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());
        // Both actions are also logged as event hits, with the app name or the package as label.
        assertTrue(logged("GAv4", "&ea=Share, &ec=Developer, &el=App"));
        assertTrue(logged("GAv4", "&ea=Store, &ec=Developer, &el=com.example.app"));

        // The manufacturer alone is not enough: the first model fails, the second passes, and
        // another manufacturer fails again.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("Echo");
        assertFalse(DeveloperUtils.isKindleFire());
        ShadowBuild.setModel("KFTT");
        assertTrue(DeveloperUtils.isKindleFire());
        // While the device check holds, the store identifier uses this other link form instead of
        // the market one.
        assertEquals("amzn://apps/android?p=com.example.app", DeveloperUtils.getStoreIdentifier(activity, "com.example.app"));
        ShadowBuild.setManufacturer("Other");
        assertFalse(DeveloperUtils.isKindleFire());
    }

    private static NetworkInfo network(int type, String typeName, boolean connected)
    {
        // No detailed state, subtype 0, marked available; only the type and the connected state
        // vary.
        NetworkInfo network = ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The type name is written into the private field, since the factory takes none.
        ReflectionHelpers.setField(network, "mTypeName", typeName);
        return network;
    }

    @Test
    public void networkUtilsWithAndWithoutAConnection()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // With the Wi-Fi state permission granted, the SSID comes back in quotes; once it is
        // denied, the result is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        assertEquals("\"Home\"", NetworkUtils.getWifiSsid(context));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        assertNull(NetworkUtils.getWifiSsid(context));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        // A connected Wi-Fi network is enough even with mobile down, and no dialog is shown.
        assertTrue(NetworkUtils.checkNetworkConnection(activity));
        assertTrue(NetworkUtils.isOnline(activity));
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        // With Wi-Fi also down and no active network, both checks fail, and a null activity yields
        // false as well.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.checkNetworkConnection(activity));
        assertFalse(NetworkUtils.isOnline(activity));
        assertFalse(NetworkUtils.checkNetworkConnection(null));
        // The failing checks leave an alert dialog with the default network message. Its positive
        // button opens the system settings once the click is idled.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_default_network_message), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void visiblePercentOfAViewCutAtTheScreensRightEdge()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        // The view is 100 px wide and starts 50 px before the right edge, so 50 of its 100 px
        // show: 50 percent.
        params.leftMargin = screenWidth - 50;
        root.addView(view, params);
        activity.setContentView(root);
        idle();

        assertEquals(50, ViewUtils.getVisiblePercent(view));
        assertEquals(50, ViewUtils.getVisiblePercent2(view));
        // measured to no width, as before its layout
        view.measure(0, 0);
        assertEquals(0, ViewUtils.getVisiblePercent(view));
        view.setVisibility(View.GONE);
        // A view that is GONE gives -1 from both methods.
        assertEquals(-1, ViewUtils.getVisiblePercent(view));
        assertEquals(-1, ViewUtils.getVisiblePercent2(view));
    }

    @Test
    public void infoMessageIsShown()
    {
        MessageUtils.showInfoMessage(context, "Saved");

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
