/*
 * Tests drive the drawer activity through a DrawerTestActivity under Robolectric. Each test starts
 * it with a "layout" extra, acts on it through direct calls, menu items or view clicks, and then
 * runs the main looper before it checks titles, views, preferences and Robolectric shadows. Work
 * posted to the main looper only runs when a test calls idle, idleFor or settle, so every check
 * comes after one of those calls. Google accounts added through the AccountManager shadow, and
 * permissions granted on the application before start, decide what the activity finds when it is
 * set up. One test replaces the process-wide default uncaught exception handler and puts it back
 * in a finally block.
 */
package com.jalrinor.gui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrinor.gui.EmailUncaughtExceptionHandler;
import com.jalrinor.gui.R;
import com.jalrinor.gui.material.account.GoogleAccountAdapter;
import com.jalrinor.gui.material.util.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialActivityTest
{
    /**
     * loginSignsTheDefaultGoogleAccountIn stores a token under this type, and the login then ends
     * with a GoogleAccountAdapter. In loginWithoutAGoogleAccountOrTokenSignsNothingIn no token is
     * stored, and the adapter is not that class.
     */
    private static final String TOKEN_TYPE = "oauth2:profile email";

    /**
     * The test activity reads the "layout" extra, and these tests pass "legacy", "card",
     * "navigation" and "navigation+lists". setup() takes the activity through create, start and
     * resume. The idle call after it runs whatever those steps posted, so views are filled before
     * the caller asserts on them.
     */
    private static DrawerTestActivity start(String layout)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawerTestActivity.class).putExtra("layout", layout);
        DrawerTestActivity activity = Robolectric.buildActivity(DrawerTestActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs every task that is due on the main looper now, including posted fragment transactions.
     * It does not move the clock forward, so delayed tasks still wait for idleFor.
     */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the drawer's slide run to its end, as the frames of a screen would.
     */
    private static void settle(DrawerTestActivity activity)
    {
        // 30 frames of 20 ms move the looper clock 600 ms. computeScroll is called by hand because
        // nothing is drawn in the test, so the drawer's scroller would otherwise never reach its
        // open or closed position.
        for (int frame = 0; frame < 30; frame++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.mDrawerLayout.computeScroll();
        }
    }

    private static Account addGoogleAccount(String name)
    {
        // The "com.google" type makes these Google accounts. Tests add them in order, and the
        // account-list tests rely on that order when they pick a child by index.
        Account account = new Account(name, "com.google");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        return account;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if no view has the id.
     */
    private static String text(DrawerTestActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void toolbarShowsTheCurrentScreensTitles()
    {
        DrawerTestActivity activity = start("legacy");
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.activity_toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());

        // The screen's title becomes the toolbar title. The test screen's subtitle is expected to
        // be "Sub " followed by that title.
        activity.showFragment(DrawerTestActivity.Screen.of("One", false));
        idle();
        assertEquals("One", toolbar.getTitle().toString());
        assertEquals("Sub One", toolbar.getSubtitle().toString());

        // restoreTitle puts back the app name after a screen has replaced it.
        activity.restoreTitle();
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());

        // The "card" layout uses a toolbar with another id, card_toolbar, and it also starts out
        // showing the app name.
        DrawerTestActivity card = start("card");
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) card.findViewById(R.id.card_toolbar)).getTitle().toString());
    }

    @Test
    public void fragmentsStackAndHomeAndBackGoDownIt()
    {
        DrawerTestActivity activity = start("legacy");
        activity.showFragment(DrawerTestActivity.Screen.of("Root", false));
        idle();
        // Passing true puts Root on the back stack (1 entry), and insertFragment then adds another
        // (2 entries), so Three is on top.
        activity.switchFragment(DrawerTestActivity.Screen.of("Two", false), true);
        idle();
        activity.insertFragment(DrawerTestActivity.Screen.of("Three", false));
        idle();
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Three", activity.getTitle().toString());

        // A single home press takes the title from Three straight back to Root, past Two, so home
        // returns to the root screen and not just one step.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertEquals("Root", activity.getTitle().toString());

        // Home pressed at the root screen, with nothing on the back stack, opens the drawer
        // instead. settle lets the slide finish before isDrawerOpen is checked.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(activity);
        assertTrue(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        // While the drawer is open, back only closes it and the activity keeps running.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));

        // At the root screen with the drawer closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreenMayTakeBackAndKeysFirst()
    {
        DrawerTestActivity activity = start("legacy");
        // The screen made with true takes the back press and key events before the activity's own
        // handling does.
        DrawerTestActivity.Screen screen = DrawerTestActivity.Screen.of("Root", true);
        activity.showFragment(screen);
        idle();

        // The screen takes back, so the activity does not finish even though it is at its root
        // screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // onKeyDown returns true because the screen consumed the key, and the screen's counter
        // shows exactly one key reached it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(1, screen.keys);
    }

    @Test
    public void permissionRequestsReachTheirCallbacks()
    {
        DrawerTestActivity activity = start("legacy");
        final List<String> answers = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback()
        {
            @Override
            public void permissionGranted()
            {
                answers.add("granted");
            }

            @Override
            public void permissionDenied()
            {
                answers.add("denied");
            }
        };

        // The permission is not granted yet, so the activity asks the system, under the request
        // code for accounts.
        activity.requestPermission(Manifest.permission.GET_ACCOUNTS, callback);
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertEquals(MaterialActivity.PERMISSIONS_REQUEST_ACCOUNTS, code);
        // A denial and then a grant for the same code both reach the same callback, so the
        // callback stays registered after its first answer.
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // a request this activity did not make reaches none of its callbacks
        activity.onRequestPermissionsResult(code + 1, new String[0], new int[0]);
        // Once the permission is granted, a new request answers "granted" without any result call,
        // which gives the third entry in the list.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        activity.requestPermission(Manifest.permission.GET_ACCOUNTS, callback);

        assertEquals(3, answers.size());
        assertEquals("[denied, granted, granted]", answers.toString());
        // The denial is sent as an analytics event, which the Tracker stub logs under GAv4.
        // Tracker.send merges the fields into a TreeMap, so keys print sorted and &ea, &ec and &el
        // sit next to each other in the log text this substring matches.
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(hit -> hit.msg.contains("&ea=Denied, &ec=Permission, &el=" + Manifest.permission.GET_ACCOUNTS)));
    }

    @Test
    public void rationaleDialogIsShownWhenDue()
    {
        DrawerTestActivity activity = start("legacy");
        // The shadow reports that a rationale is due for this permission, which makes
        // requestPermission show a dialog. The callback passed is null.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);

        activity.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, null);

        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_permission_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the rationale dialog is up, no permission request has gone to the system.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The positive button opens the app's details screen in system settings, addressed by a
        // package: URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void loginSignsTheDefaultGoogleAccountIn()
    {
        Account account = addGoogleAccount("first@example.com");
        addGoogleAccount("second@example.com");
        AccountManager.get(RuntimeEnvironment.getApplication()).setAuthToken(account, TOKEN_TYPE, "token");
        // The permission is granted on the application before start, so the activity can list
        // accounts from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        DrawerTestActivity activity = start("legacy");

        activity.startLoginProcess();
        idle();

        // Of the two accounts only the first has a token, and it becomes the active account. Its
        // name also shows in the profile name field.
        assertEquals("first@example.com", AccountUtils.getActiveAccountName(activity));
        assertTrue(activity.getAccountAdapter() instanceof GoogleAccountAdapter);
        assertEquals("first@example.com", text(activity, R.id.profile_name_text));
    }

    @Test
    public void loginWithoutAGoogleAccountOrTokenSignsNothingIn()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        DrawerTestActivity activity = start("legacy");
        activity.startLoginProcess();
        idle();
        // With no Google account at all, the login leaves no active account.
        assertFalse(AccountUtils.hasActiveAccount(activity));

        // With an account but no stored token, the account still becomes active, but the adapter
        // is not a GoogleAccountAdapter.
        addGoogleAccount("first@example.com");
        activity.startLoginProcess();
        idle();
        assertEquals("first@example.com", AccountUtils.getActiveAccountName(activity));
        assertFalse(activity.getAccountAdapter() instanceof GoogleAccountAdapter);
    }

    @Test
    public void legacyDrawerListsItemsAndMarksTheChosenOne()
    {
        DrawerTestActivity activity = start("legacy");
        ViewGroup items = (ViewGroup) activity.findViewById(R.id.navdrawer_items_list);
        assertEquals(3, items.getChildCount());
        assertEquals(activity.getString(R.string.yes), ((TextView) items.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Clicking the third item (index 2) starts navigation after a delay, and 300 ms of looper
        // time covers it. wentTo then records that index.
        items.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals("[2]", activity.wentTo.toString());
        // Only the chosen item takes the selected text colour. The first item keeps the normal
        // one.
        assertEquals(ContextCompat.getColor(activity, R.color.navdrawer_text_color_selected),
                ((TextView) items.getChildAt(2).findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.navdrawer_text_color),
                ((TextView) items.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void navigationViewSelectionClosesTheDrawer()
    {
        DrawerTestActivity activity = start("navigation");
        // The drawer opens without animation, so it is already open before the menu action runs.
        activity.mDrawerLayout.openDrawer(GravityCompat.START, false);

        // Picks the menu item with id 1. The selection is recorded checked, and the drawer closes,
        // which settle lets finish.
        activity.mNavigationView.getMenu().performIdentifierAction(1, 0);
        settle(activity);

        assertEquals(1, activity.navigationSelected.size());
        assertTrue(activity.navigationSelected.get(0).isChecked());
        assertFalse(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void navigationHeaderTapShowsAndHidesItsAccountListIfItHoldsOne()
    {
        addGoogleAccount("first@example.com");
        addGoogleAccount("second@example.com");
        addGoogleAccount("third@example.com");
        AccountUtils.setActiveAccount(RuntimeEnvironment.getApplication(), "first@example.com");
        // The "navigation" layout's header has no account list. This tap only has to run without
        // an exception, and nothing is asserted about it.
        DrawerTestActivity bare = start("navigation");
        bare.setupAccountBox();
        bare.mNavigationView.getHeaderView(0).findViewById(R.id.chosen_account_view).performClick();

        DrawerTestActivity activity = start("navigation+lists");
        activity.setupAccountBox();
        View header = activity.mNavigationView.getHeaderView(0);
        ViewGroup others = (ViewGroup) header.findViewById(R.id.navdrawer_account_list);
        // Of three accounts the active first one is left out, so the list holds second and third,
        // in that order.
        assertEquals(2, others.getChildCount());
        header.findViewById(R.id.chosen_account_view).performClick();
        // 500 ms lets the show animation finish. The account list becomes visible and the header's
        // item list becomes INVISIBLE rather than GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, others.getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.navdrawer_items_list).getVisibility());
        header.findViewById(R.id.chosen_account_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, others.getVisibility());

        // Child 1 is the third account, and clicking it makes that account active.
        others.getChildAt(1).performClick();
        idle();
        assertEquals("third@example.com", AccountUtils.getActiveAccountName(activity));
    }

    @Test
    public void accountBoxShowsTheChosenAccountAndSwitchesToAnother()
    {
        addGoogleAccount("first@example.com");
        addGoogleAccount("second@example.com");
        addGoogleAccount("third@example.com");
        AccountUtils.setActiveAccount(RuntimeEnvironment.getApplication(), "first@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        DrawerTestActivity activity = start("legacy");

        activity.setupAccountBox();

        assertEquals("first@example.com", text(activity, R.id.profile_email_text));
        ImageView cover = (ImageView) activity.findViewById(R.id.profile_cover_image);
        // With no cover image of its own, the account box shows the default_cover drawable.
        assertEquals(R.drawable.default_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());
        ViewGroup others = (ViewGroup) activity.findViewById(R.id.navdrawer_account_list);
        assertEquals(2, others.getChildCount());
        // A tap on the chosen account shows the expand indicator, since there are others to switch
        // to.
        activity.findViewById(R.id.chosen_account_view).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expand_account_box_indicator).getVisibility());

        others.getChildAt(1).performClick();
        idle();
        assertEquals("third@example.com", AccountUtils.getActiveAccountName(activity));
        // After the switch, the email field shows the new active account.
        assertEquals("third@example.com", text(activity, R.id.profile_email_text));
    }

    @Test
    public void accountBoxOffersNoSwitchWithFewerThanTwoOtherAccounts()
    {
        // With two accounts and the first one active, only one other account is left, so no switch
        // is offered.
        addGoogleAccount("first@example.com");
        addGoogleAccount("second@example.com");
        AccountUtils.setActiveAccount(RuntimeEnvironment.getApplication(), "first@example.com");
        DrawerTestActivity activity = start("legacy");

        activity.setupAccountBox();

        // The account list is GONE, not just hidden, and the chosen-account view cannot be tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.navdrawer_account_list).getVisibility());
        assertFalse(activity.findViewById(R.id.chosen_account_view).isEnabled());
    }

    @Test
    public void shareIntentNamesTheApp()
    {
        DrawerTestActivity activity = start("legacy");

        Intent share = activity.createShareIntent();

        // The share text is menu_share_text filled in with the app name and the package name, in
        // that order.
        assertEquals(activity.getString(R.string.menu_share_text, activity.getString(R.string.app_name), activity.getPackageName()),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playServicesCheckFailsWithoutThem()
    {
        DrawerTestActivity activity = start("legacy");

        // The Robolectric environment has no Google Play services, so the check returns false.
        assertFalse(activity.checkPlayServices());
    }

    @Test
    public void debugBuildMailsItsCrashes() throws Exception
    {
        // Saved so the finally block can put it back. Otherwise the test handler would stay on for
        // later tests running in the same JVM.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        // This recording handler is the one in place when the activity starts. handedOn shows what
        // the crash handler passes on after it has sent its mail.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        // The certificate from the test resources becomes the package's signature, and with it the
        // activity installs its mailing crash handler at start.
        try (InputStream certificate = getClass().getResourceAsStream("/debug-certificate.der"))
        {
            byte[] bytes = new byte[certificate.available()];
            certificate.read(bytes);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                    .signatures = new Signature[]{new Signature(bytes)};
            DrawerTestActivity activity = start("legacy");
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof EmailUncaughtExceptionHandler);

            RuntimeException crash = new RuntimeException("boom");
            // The handler is called directly rather than by throwing, so the test thread survives.
            handler.uncaughtException(Thread.currentThread(), crash);

            // The crash goes out as an ACTION_SENDTO intent whose text holds the exception's class
            // and message.
            Intent mail = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("RuntimeException: boom"));
            // After mailing, the same Throwable is handed on to the handler that was in place
            // before start.
            assertSame(crash, handedOn.get(0));
        }
        finally
        {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
