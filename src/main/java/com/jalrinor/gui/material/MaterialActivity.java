/*
 * Base activity for screens built from a toolbar, an optional side drawer and one fragment
 * container, content_frame, whose top fragment receives key events, activity results, permission
 * results and back presses. A subclass calls initializeToolbar at the end of its onCreate; that
 * picks the toolbar and sets up either a NavigationView or the older view-based drawer, and
 * onStart throws if this was skipped. While started, a back-stack listener keeps the drawer
 * indicator, the title and the analytics screen view in step with the current fragment. Fragments
 * reach the container through performSwitchFragment. Permission requests store their callbacks
 * under a request code derived from the permission name. Login runs startLoginProcess, then the
 * GET_ACCOUNTS permission, then postStartLoginProcess, then createLoginHelper.
 */
package com.jalrinor.gui.material;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.MimeType;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.EmailUncaughtExceptionHandler;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.gui.analytics.IAnalyticsGuiConstants;
import com.jalrinor.gui.material.account.DefaultAccountAdapter;
import com.jalrinor.gui.material.account.GoogleAccountAdapter;
import com.jalrinor.gui.material.account.IAccountAdapter;
import com.jalrinor.gui.material.util.AccountUtils;
import com.jalrinor.gui.material.util.LoginAndAuthHelper;
import com.jalrinor.gui.material.util.UIUtils;
import com.jalrinor.gui.utils.ActivityUtils;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.gui.utils.DeveloperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A superclass for activities with a navigation drawer.
 */
public abstract class MaterialActivity extends AppCompatActivity {

    /**
     * Sentinel ids. If a subclass's getSelfNavDrawerItem returns INVALID, setupNavDrawer removes
     * the drawer. Both separator ids make makeNavDrawerItem inflate the separator layout with no
     * icon, title or click handler.
     */
    protected static final int NAVDRAWER_ITEM_INVALID = -1;
    protected static final int NAVDRAWER_ITEM_SEPARATOR = -2;
    protected static final int NAVDRAWER_ITEM_SEPARATOR_SPECIAL = -3;

    /**
     * Milliseconds that postDelayed waits before goToNavDrawerItem runs for an ordinary drawer
     * click; the drawer is told to close at once, so navigation follows the close.
     */
    private static final int NAVDRAWER_LAUNCH_DELAY = 250;

    /**
     * Request code for the Play services error dialog. Its result arrives in onActivityResult,
     * which passes it on to the current fragment.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Matches the code requestPermission builds when GET_ACCOUNTS is the first missing permission:
     * the string's hashCode masked to its low 8 bits, always 0 to 255, so callers can compare
     * results from onRequestPermissionsResult against it.
     */
    public static final int PERMISSIONS_REQUEST_ACCOUNTS = Manifest.permission.GET_ACCOUNTS.hashCode() & 0xff;
    /**
     * Built like PERMISSIONS_REQUEST_ACCOUNTS, so it equals the code requestPermission uses when
     * ACCESS_FINE_LOCATION is the first missing permission.
     */
    public static final int PERMISSIONS_REQUEST_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION.hashCode() & 0xff;
    /**
     * Built from the runtime class, so log lines carry the concrete subclass rather than this base
     * class.
     */
    private final String TAG = LogHelper.makeLogTag(getClass());
    /**
     * Created only by setupNavigationView or setupNavDrawer and null in layouts without a drawer,
     * which is why most uses check for null first.
     */
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set by setupAccountBox, from the NavigationView header when there is one and otherwise from
     * the activity layout.
     */
    protected LinearLayout mAccountListContainer;
    /**
     * Null when the layout has no drawer_layout, and also after setupNavDrawer drops a drawer the
     * activity does not use; onBackPressed, isNavDrawerOpen and the home button test for this.
     */
    protected DrawerLayout mDrawerLayout;
    /**
     * Toolbar installed with setSupportActionBar; when card_toolbar exists this is the same object
     * as mCardToolbar.
     */
    protected Toolbar mToolbar;
    /**
     * When present, setTitle and setSubTitle write to this toolbar instead of mToolbar.
     */
    protected Toolbar mCardToolbar;
    /**
     * Looked up only when a card toolbar exists; if found, setupNavDrawer attaches the drawer
     * toggle to it instead of mToolbar.
     */
    protected Toolbar mFlexibleToolbar;
    protected NavigationView mNavigationView;
    /**
     * Drawer entry ids in display order, separators included; index i matches
     * mNavDrawerItemViews[i] as built by createNavDrawerItems.
     */
    protected final ArrayList<Integer> mNavDrawerItems = new ArrayList<>();
    /**
     * Reused by postStartLoginProcess while the active account name stays the same, replaced when
     * it changes, and stopped in onStop.
     */
    protected LoginAndAuthHelper mLoginAndAuthHelper;
    private ObjectAnimator mStatusBarColorAnimator;
    /**
     * Whether we've initialized the Toolbar yet or not.
     */
    protected boolean mToolbarInitialized;
    /**
     * Created in onCreate, so it posts to the thread that ran onCreate; onNavDrawerItemClicked
     * uses it to delay navigation.
     */
    private Handler mHandler;
    private ViewGroup mDrawerItemsListContainer;
    /**
     * Parallel to mNavDrawerItems and sized when createNavDrawerItems last ran; it stays null if
     * that method never found the list container.
     */
    private View[] mNavDrawerItemViews = null;
    private final ArrayList<View> mHideableHeaderViews = new ArrayList<>();
    private final boolean mActionBarShown = true;

    /**
     * Starts as a DefaultAccountAdapter and is swapped for a GoogleAccountAdapter after profile
     * info loads or onAuthSuccess is called; each swap is followed by a rebuilt account box.
     */
    protected IAccountAdapter accountAdapter;
    /**
     * Written by setSelectedNavDrawerItem and read by restoreTitle. Until a drawer click it stays
     * 0, so restoreTitle shows the app name.
     */
    protected int selectedNavDrawerItem;

    /**
     * Kept in a field so onStop removes the same instance that onStart added.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            MaterialActivity.this.onBackStackChanged();
        }
    };

    /**
     * Sets the logger context, installs an e-mailing crash handler for debug-keystore builds on
     * non-TV devices, and creates the default account adapter and the Handler. The subclass must
     * still call initializeToolbar after setContentView in its own onCreate, or onStart throws.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.setContext(getApplicationContext());
        if (ApplicationUtils.isDebugKeystore(this) && !ApplicationUtils.isTVDevice(this)) {
            // The default handler is process-wide, so it catches uncaught exceptions from every
            // thread that has no handler of its own.
            Thread.setDefaultUncaughtExceptionHandler(new EmailUncaughtExceptionHandler(this));
        }
        this.accountAdapter = new DefaultAccountAdapter(this);
        AnalyticsManager.initializeAnalyticsTracker(getApplicationContext());
        mHandler = new Handler();
        // mDrawerToggle is still null here, so only the action bar part of updateDrawerToggle can
        // take effect.
        updateDrawerToggle();
    }

    /**
     * Runs after every back-stack change while started, and once from onStart. The order is:
     * indicator first, then hide the keyboard, then the title from the fragment now in
     * content_frame, then one analytics screen view.
     */
    protected void onBackStackChanged() {
        Logger.d(TAG, "onBackStackChanged");
        updateDrawerToggle();
        ActivityUtils.hideKeyboard(this);
        updateToolbar();
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof MaterialFragment) {
            MaterialFragment materialFragment = (MaterialFragment) currentFragment;
            String analyticsId = materialFragment.getAnalyticsId();
            // A MaterialFragment with an empty analytics id sends no screen view at all; it is not
            // replaced by the class-name fallback below.
            if (!TextUtils.isEmpty(analyticsId)) {
                AnalyticsManager.sendScreenView(analyticsId);
            }
        } else {
            if (currentFragment != null) {
                // For example, a fragment of class com.example.SettingsFragment is reported as
                // "SettingsFragment". An empty container sends nothing.
                String analyticsScreenName = currentFragment.getClass().getSimpleName();
                AnalyticsManager.sendScreenView(analyticsScreenName);
            }
        }
    }

    public void updateToolbar() {
        updateTitle();
    }

    /**
     * Only a MaterialFragment with a non-empty title changes the toolbar; any other fragment
     * leaves the current title in place.
     */
    public void updateTitle() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof MaterialFragment) {
            MaterialFragment materialFragment = (MaterialFragment) currentFragment;
            String title = materialFragment.getTitle();
            if (!TextUtils.isEmpty(title)) {
                String subTitle = materialFragment.getSubtitle();
                setTitle(title);
                // The subtitle is applied whatever its value, so a fragment with an empty subtitle
                // replaces the previous one.
                setSubTitle(subTitle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
    }

    /**
     * Uses findViewById, so it needs the content view already set. card_toolbar wins over
     * activity_toolbar, and flexible_toolbar is looked up only in the card case. A NavigationView
     * with id id_nv_menu selects setupNavigationView; otherwise setupNavDrawer runs. The final
     * flag is what onStart checks.
     */
    protected void initializeToolbar() {

        mCardToolbar = (Toolbar) findViewById(R.id.card_toolbar);
        if (mCardToolbar != null) {
            mToolbar = mCardToolbar;
            mFlexibleToolbar = (Toolbar) findViewById(R.id.flexible_toolbar);
        } else {
            mToolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        }
        if (mToolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id 'toolbar'");
        }
        // Both branches inflate the same menu resource, so the flexible toolbar does not change
        // which menu appears.
        if (mFlexibleToolbar != null) {
            mToolbar.inflateMenu(R.menu.menu_main);
        } else {
            mToolbar.inflateMenu(R.menu.menu_main);
        }
        String title = getString(R.string.app_name);
        setTitle(title);
        mNavigationView = (NavigationView) findViewById(R.id.id_nv_menu);
        if (mNavigationView != null) {
            setupNavigationView();
        } else {
            setupNavDrawer();
        }
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
        mToolbarInitialized = true;
    }

    /**
     * Registers the back-stack listener for the started period; onStop removes it, so changes made
     * while stopped are picked up by the catch-up call below on the next start.
     */
    @Override
    protected void onStart() {
        Logger.d(TAG, "onStart");
        // Any Throwable from super.onStart is logged and not rethrown, so the toolbar check and
        // listener registration below still run.
        try {
            super.onStart();
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage(), t);
        }
        if (!mToolbarInitialized) {
            throw new IllegalStateException("You must run super.initializeToolbar at the end of your onCreate method");
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
        // A fragment shown in onCreate was added before the listener was: catch up with it.
        onBackStackChanged();
    }

    /**
     * Syncs the toggle after onCreate and state restore have finished, so the indicator matches
     * whether the drawer came back open or closed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        syncDrawer();
    }

    public void syncDrawer() {
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            // Lets the toggle re-read resources that depend on the configuration, such as the
            // indicator drawable.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * With a NavigationView the box lives in header 0, so that header must exist. Otherwise it
     * uses the navdrawer view from the activity layout, and when that is missing it only logs.
     */
    protected void setupAccountBox() {
        if (mNavigationView != null) {
            View header = mNavigationView.getHeaderView(0);
            mAccountListContainer = (LinearLayout) header.findViewById(R.id.navdrawer_account_list);
            setupAccountBox(header);
        } else {
            mAccountListContainer = (LinearLayout) findViewById(R.id.navdrawer_account_list);
            View parent = findViewById(R.id.navdrawer);
            if (parent != null) {
                setupAccountBox(parent);
            } else {
                Logger.d(TAG, "This activity does not have an account box");
            }
        }
    }

    /**
     * Builds a new AccountBox on every call, so each adapter swap after login redraws the box from
     * the current accountAdapter.
     */
    protected void setupAccountBox(View parent) {
        AccountBox accountBox = new AccountBox(this);
        accountBox.setup(parent);
    }

    /**
     * Results go to the activity first and then only to the fragment in content_frame; fragments
     * not in that container do not get them here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The current MaterialFragment gets the key first. If it returns true, the event is consumed
     * and super never sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        Logger.d(TAG, "onKeyDown");
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof MaterialFragment) {
            MaterialFragment materialFragment = (MaterialFragment) currentFragment;
            boolean fragmentHandled = materialFragment.onKeyDown(keyCode, event);
            if (fragmentHandled) {
                return handled;
            }
        }
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * An empty grantResults array, from an interrupted request, counts as denied. Each denied
     * permission sends its own "Permission"/"Denied" event. The callback is looked up by request
     * code; a code not registered through requestPermission reaches no callback. The current
     * fragment also receives the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d(TAG, "onRequestPermissionsResult");
        // Calls super first, then handles analytics and the stored callback, and only then
        // forwards to the fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            int result = grantResults[i];
            boolean granted = result == PackageManager.PERMISSION_GRANTED;
            // Worked example: results [GRANTED, DENIED] give allGranted = true && true && false =
            // false. One denied event is sent, and the callback's permissionDenied runs.
            allGranted &= granted;
            String permission = permissions[i];
            if (!granted) {
                AnalyticsManager.sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_PERMISSION,
                        IAnalyticsGuiConstants.ANALYTICS_ACTION_PERMISSION_DENIED, permission);
            }
        }
        // The callback stays in the map after this call; a later request that masks to the same
        // code overwrites it.
        PermissionCallback permissionCallback = permissionCallbacks.get(requestCode);
        if (permissionCallback == null) {
            // a request made elsewhere, for example by a fragment, has no callback here
        } else if (allGranted) {
            permissionCallback.permissionGranted();
        } else {
            permissionCallback.permissionDenied();
        }
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Always sets the activity title through super. The visible toolbar title goes to the card
     * toolbar if present, else to mToolbar; before initializeToolbar runs, only the activity title
     * changes.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mCardToolbar != null) {
            mCardToolbar.setTitle(title);
        } else {
            if (mToolbar != null) {
                mToolbar.setTitle(title);
            }
        }
    }

    /**
     * There is no activity-level subtitle to fall back on, so before initializeToolbar this call
     * has no effect.
     */
    public void setSubTitle(CharSequence title) {
        if (mCardToolbar != null) {
            mCardToolbar.setSubtitle(title);
        } else {
            if (mToolbar != null) {
                mToolbar.setSubtitle(title);
            }
        }
    }

    /**
     * Sets the title that will show on the action bar.
     * @param titleId The title id.
     */
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (mCardToolbar != null) {
            mCardToolbar.setTitle(titleId);
        } else {
            if (mToolbar != null) {
                mToolbar.setTitle(titleId);
            }
        }
    }

    /**
     * Goes through the support action bar, which after setSupportActionBar is mToolbar. Without an
     * action bar only the title is kept and the subtitle is dropped.
     */
    public void setTitle2(CharSequence title, CharSequence subtitle) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
            supportActionBar.setSubtitle(subtitle);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * On each selection, the item is checked and all drawers are closed before the subclass hook
     * runs; returning true makes NavigationView show the item as selected.
     */
    protected void setupDrawerContent(NavigationView navigationView) {
        NavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                mDrawerLayout.closeDrawers();
                MaterialActivity.this.onNavigationItemSelected(menuItem);
                return true;
            }
        };
        navigationView.setNavigationItemSelectedListener(navigationItemSelectedListener);
    }

    /**
     * Empty by default; subclasses react to NavigationView selections here.
     */
    protected void onNavigationItemSelected(MenuItem menuItem) {
    }

    /**
     * Builds a toggle with no toolbar argument, so it is driven through onOptionsItemSelected on
     * the home button. The layout must contain drawer_layout, because the listener is added to it
     * right after the log line. updateDrawerToggle later forces home-as-up on whenever a
     * NavigationView is present.
     */
    protected void setupNavigationView() {
        if (mToolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id 'toolbar'");
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            Logger.d(TAG, "No Drawer layout specified");
        }
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }
        setupDrawerContent(mNavigationView);

    }

    /**
     * Has three outcomes. With no drawer_layout, the toolbar gets a plain up button. With a drawer
     * but a self item of INVALID, the navdrawer view is removed and mDrawerLayout is cleared, so
     * later code treats the screen as drawer-less. Otherwise it installs the shadow, a toggle
     * bound to a toolbar, the forwarding listener and the drawer contents.
     */
    @Deprecated
    @SuppressLint("InlinedApi")
    private void setupNavDrawer() {
        if (mToolbar == null) {
            mToolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        }
        if (mToolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id 'toolbar'");
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            Logger.d(TAG, "No Drawer layout specified");
            setSupportActionBar(mToolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else if (getSelfNavDrawerItem() == NAVDRAWER_ITEM_INVALID) {
            Logger.d(TAG, "Activity does not show a nav drawer");
            View navDrawer = mDrawerLayout.findViewById(R.id.navdrawer);
            if (navDrawer != null) {
                ((ViewGroup) navDrawer.getParent()).removeView(navDrawer);
            }
            mDrawerLayout = null;
        } else {
            // Chooses between the GravityCompat and Gravity constants according to the API level
            // reported by hasIceCreamSandwich.
            if (ApplicationUtils.hasIceCreamSandwich()) {
                mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            } else {
                mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
            }
            // The toggle attaches to the toolbar that shows the navigation icon: the flexible
            // toolbar when it exists, otherwise mToolbar.
            Toolbar toolbar = mFlexibleToolbar != null ? mFlexibleToolbar : mToolbar;
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            // setDrawerListener replaces any earlier listener rather than adding one;
            // mDrawerListener forwards every drawer event to the toggle.
            mDrawerLayout.setDrawerListener(mDrawerListener);
            populateNavDrawer();
            setSupportActionBar(mToolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
            updateDrawerToggle();
            if (shouldOpenNavDrawer()) {
            }
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    /**
     * Root means at most one back-stack entry, because performSwitchFragment puts even the first
     * fragment on the stack. With a count of 1 the drawer indicator shows and up is off; with 2
     * the indicator is hidden and up shows. With a NavigationView, up is then forced on
     * regardless.
     */
    protected void updateDrawerToggle() {
        Logger.d(TAG, "updateDrawerToggle");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
        boolean atRoot = backStackEntryCount <= 1;
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(atRoot);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(!atRoot);
            if (mNavigationView != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    private void popStackIfNeeded() {
    }

    @Deprecated
    protected boolean shouldOpenNavDrawer() {
        return true;
    }

    /**
     * Needs a non-null mDrawerLayout; the home-button caller checks for that first.
     */
    protected void openNavDrawer() {
        if (ApplicationUtils.hasIceCreamSandwich()) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    protected void populateNavDrawer() {
    }

    /**
     * The toggle gets the item first, so while the drawer indicator is enabled it handles home by
     * opening or closing the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        boolean handled;
        // Home resets the title and action bar, then pops one entry if more than one exists. For
        // example, a count of 3 becomes 2; at the root it opens the drawer instead.
        if (itemId == android.R.id.home) {
            restoreTitle();
            restoreDefaultActionBar();
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            } else if (mDrawerLayout != null) {
                openNavDrawer();
            }
            ActivityUtils.hideKeyboard(this);
            handled = true;
        } else if (itemId == R.id.menu_more_from_developer) {
            DeveloperUtils.showDeveloperApps(this);
            handled = true;
        } else if (itemId == R.id.menu_mail_developer) {
            DeveloperUtils.writeMail(this);
            handled = true;
        } else if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    protected boolean isNavDrawerOpen() {
        // Checks only the start-side drawer.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Empty by default; subclasses override it to react to drawer sliding.
     */
    protected void onNavDrawerSlide(float offset) {
    }

    /**
     * Rebuilds every drawer row from mNavDrawerItems and resizes mNavDrawerItemViews to match.
     * Without a navdrawer_items_list container it changes nothing.
     */
    @Deprecated
    protected void createNavDrawerItems() {
        mDrawerItemsListContainer = (ViewGroup) findViewById(R.id.navdrawer_items_list);
        if (mDrawerItemsListContainer != null) {
            mNavDrawerItemViews = new View[mNavDrawerItems.size()];
            mDrawerItemsListContainer.removeAllViews();
            int i = 0;
            for (int itemId : mNavDrawerItems) {
                mNavDrawerItemViews[i] = makeNavDrawerItem(itemId, mDrawerItemsListContainer);
                mDrawerItemsListContainer.addView(mNavDrawerItemViews[i]);
                ++i;
            }
        }
    }

    /**
     * The item's selected state is taken from getSelfNavDrawerItem at build time. Separators are
     * marked ignorable for accessibility and get no listener. Real items need a getDrawerTitleId
     * override, because getDrawerTitle resolves that id as a string resource.
     */
    @Deprecated
    private View makeNavDrawerItem(final int itemId, ViewGroup container) {
        boolean selected = getSelfNavDrawerItem() == itemId;
        int layoutToInflate = 0;
        if (itemId == NAVDRAWER_ITEM_SEPARATOR) {
            layoutToInflate = R.layout.navdrawer_separator;
        } else if (itemId == NAVDRAWER_ITEM_SEPARATOR_SPECIAL) {
            layoutToInflate = R.layout.navdrawer_separator;
        } else {
            layoutToInflate = R.layout.navdrawer_item;
        }

        View view = getLayoutInflater().inflate(layoutToInflate, container, false);
        if (isSeparator(itemId)) {
            UIUtils.setAccessibilityIgnore(view);
            return view;
        }
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        int iconId = getDrawerIconId(itemId);
        // The icon is hidden when getDrawerIconId returns 0 or less, which includes the default
        // -1.
        iconView.setVisibility(iconId > 0 ? View.VISIBLE : View.GONE);
        if (iconId > 0) {
            iconView.setImageResource(iconId);
        }
        String title = getDrawerTitle(itemId);
        titleView.setText(title);
        formatNavDrawerItem(view, itemId, selected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavDrawerItemClicked(itemId);
            }
        });
        return view;
    }

    @Deprecated
    protected String getDrawerTitle(final int itemId) {
        return getString(getDrawerTitleId(itemId));
    }

    @Deprecated
    protected int getDrawerIconId(final int itemId) {
        return -1;
    }

    @Deprecated
    protected int getDrawerTitleId(final int itemId) {
        return -1;
    }

    /**
     * Tapping the current screen's item only closes the drawer. Special items navigate at once;
     * others are highlighted immediately and navigate after NAVDRAWER_LAUNCH_DELAY. The drawer
     * closes in both cases.
     */
    private void onNavDrawerItemClicked(final int itemId) {
        if (itemId == getSelfNavDrawerItem()) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return;
        }
        if (isSpecialItem(itemId)) {
            goToNavDrawerItem(itemId);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNavDrawerItem(itemId);
                }
            }, NAVDRAWER_LAUNCH_DELAY);
            setSelectedNavDrawerItem(itemId);
        }
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Restyles every row, marking only the one whose id equals itemId as selected.
     */
    private void setSelectedNavDrawerItem(int itemId) {
        selectedNavDrawerItem = itemId;
        if (mNavDrawerItemViews != null) {
            for (int i = 0; i < mNavDrawerItemViews.length; i++) {
                // Guards against mNavDrawerItems having shrunk since the views array was sized in
                // createNavDrawerItems.
                if (i < mNavDrawerItems.size()) {
                    int thisItemId = mNavDrawerItems.get(i);
                    formatNavDrawerItem(mNavDrawerItemViews[i], thisItemId, itemId == thisItemId);
                }
            }
        }
    }

    /**
     * Returns 0 until a drawer click has been handled.
     */
    protected int getSelectedNavDrawerItem() {
        return selectedNavDrawerItem;
    }

    @Deprecated
    protected void goToNavDrawerItem(int item) {
    }

    /**
     * With no account of AccountUtils.ACCOUNT_TYPE, opens the system add-account screen filtered
     * to that type. Otherwise it starts login and closes the start drawer, which requires
     * mDrawerLayout to be set.
     */
    protected void signInOrCreateAnAccount() {
        Account[] accountArray = AccountManager.get(this).getAccountsByType(AccountUtils.ACCOUNT_TYPE);
        if (accountArray.length == 0) {
            Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
            intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{AccountUtils.ACCOUNT_TYPE});
            startActivity(intent);
        } else {
            startLoginProcess();
            if (ApplicationUtils.hasIceCreamSandwich()) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * Checks in order: an open drawer is closed and the press consumed; then a fragment
     * implementing OnBackPressedListener may consume it; then the back stack is popped; at the
     * root the activity finishes. Popping at a count of 1 would take away the root fragment and
     * leave content_frame empty, so finish is used instead.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (mDrawerLayout != null) {
            if (ApplicationUtils.hasIceCreamSandwich()) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawers();
                    return;
                }
            } else if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawers();
                return;
            }
        }
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof OnBackPressedListener) {
            OnBackPressedListener backPressedListener = (OnBackPressedListener) currentFragment;
            boolean handled = backPressedListener.onBackPressed();
            if (handled) {
                return;
            }
        }
        int backStackEntryCount = fm.getBackStackEntryCount();
        boolean isRoot = backStackEntryCount <= 1;
        if (!isRoot) {
            LogHelper.i(TAG, "popping backstack");
            // popBackStack runs asynchronously. restoreTitle first sets the drawer-based title,
            // and the back-stack listener then applies the title of the fragment that ends up on
            // top.
            fm.popBackStack();
            restoreTitle();
            if (mDrawerToggle != null) {
                mDrawerToggle.syncState();
            }
        } else {
            LogHelper.i(TAG, "nothing on backstack, calling super");
            finish();
        }
    }

    /**
     * A positive selected item uses its drawer title id, falling back to the app name when that id
     * is -1. Item 0 or a negative id also gives the app name; for example, before any drawer click
     * the title is the app name.
     */
    protected void restoreTitle() {
        int index = selectedNavDrawerItem;
        if (index > 0) {
            int drawerTitleId = getDrawerTitleId(index);
            if (drawerTitleId == -1) {
                setTitle(getString(R.string.app_name));
            } else {
                setTitle(drawerTitleId);
            }
        } else {
            setTitle(getString(R.string.app_name));
        }
    }

    @Deprecated
    protected boolean isSpecialItem(int itemId) {
        return false;
    }

    @Deprecated
    private boolean isSeparator(int itemId) {
        // Both sentinel ids count as separators; all other ids are real items.
        return itemId == NAVDRAWER_ITEM_SEPARATOR || itemId == NAVDRAWER_ITEM_SEPARATOR_SPECIAL;
    }

    /**
     * Separators carry no icon or title views, so they return early before the lookups would find
     * nothing.
     */
    private void formatNavDrawerItem(View view, int itemId, boolean selected) {
        if (isSeparator(itemId)) {
            return;
        }
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setTextColor(selected ? ContextCompat.getColor(this, R.color.navdrawer_text_color_selected) : ContextCompat.getColor(this, R.color.navdrawer_text_color));
        iconView.setColorFilter(selected ? ContextCompat.getColor(this, R.color.navdrawer_icon_tint_selected) : ContextCompat.getColor(this, R.color.navdrawer_icon_tint));
    }

    private void updateSwipeRefreshProgressBarTop() {
    }

    @Override
    protected void onStop() {
        Logger.d(TAG, "onStop");
        super.onStop();
        if (mLoginAndAuthHelper != null) {
            mLoginAndAuthHelper.stop();
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
    }

    /**
     * The default is one past the item count. For example, 3 items give 4, so INVALID appears only
     * when a subclass overrides this method.
     */
    protected int getSelfNavDrawerItem() {
        return mNavDrawerItems.size() + 1;
    }

    /**
     * Keyed by the 0 to 255 request code computed in requestPermission; onRequestPermissionsResult
     * reads it back.
     */
    private final HashMap<Integer, PermissionCallback> permissionCallbacks = new HashMap<>();

    public void requestPermission(String permission, PermissionCallback callback) {
        requestPermission(callback, permission);
    }

    /**
     * Only permissions not yet granted are requested, and if none are missing the callback's
     * permissionGranted runs right away on the caller's thread. The rationale check and the
     * request code both use the first missing permission. In the rationale case a dialog is shown
     * instead, and the callback is neither stored nor called.
     */
    public void requestPermission(PermissionCallback callback, String... requestingPermissions) {
        List<String> requiredPermissions = new ArrayList<>();
        for (String permission : requestingPermissions) {
            int checkPermission = ContextCompat.checkSelfPermission(this, permission);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(permission);
            }
        }
        if (!requiredPermissions.isEmpty()) {
            String[] permissions = requiredPermissions.toArray(new String[requiredPermissions.size()]);
            String first = permissions[0];
            boolean shouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, first);
            if (shouldShowRequest) {
                try {
                    Resources resources = getResources();
                    // Looks up a string resource named exactly after the permission string. A
                    // missing one gives id 0, getString throws, and the catch shows
                    // no_permission_message instead.
                    int messageID = resources.getIdentifier(first, "string", getPackageName());
                    String permissionMessage = resources.getString(messageID);
                    buildPermissionMessage(permissionMessage);
                } catch (Throwable t) {
                    Log.e(TAG, t.getMessage(), t);
                    buildPermissionMessage(getString(R.string.no_permission_message));
                }
            } else {
                int permissionHash = first.hashCode();
                // Worked example: a hashCode of 0x7A3C91E4 gives 0xE4 = 228. A negative hash still
                // masks to 0 to 255, because the mask keeps only the low 8 bits.
                int requestCode = permissionHash & 0xff;
                permissionCallbacks.put(requestCode, callback);
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        } else {
            callback.permissionGranted();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Yes opens this app's details page in
     * system settings, where the user can grant the permission; No just cancels.
     */
    private void buildPermissionMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                startActivity(settingsIntent);
            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Continues to postStartLoginProcess only once GET_ACCOUNTS is granted; a denial ends the
     * login attempt silently.
     */
    public void startLoginProcess() {
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void permissionGranted() {
                postStartLoginProcess();
            }

            @Override
            public void permissionDenied() {
            }
        };
        requestPermission(permissionCallback, Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * Ensures there is an active account by picking a default, and gives up after a log line when
     * there is none. An existing helper for the same account name is just restarted. A helper for
     * another account is stopped if running and replaced by a new one.
     */
    public void postStartLoginProcess() {
        Logger.d(TAG, "Starting login process.");
        if (!AccountUtils.hasActiveAccount(this)) {
            Logger.d(TAG, "No active account, attempting to pick a default.");
            String defaultAccount = AccountUtils.getDefaultAccount(this);
            if (defaultAccount == null) {
                Log.e(TAG, "Failed to pick default account (no accounts). Failing.");
                complainMustHaveGoogleAccount();
                return;
            }
            Logger.d(TAG, "Default to: " + defaultAccount);
            AccountUtils.setActiveAccount(this, defaultAccount);
        }
        String activeAccountName = AccountUtils.getActiveAccountName(this);
        if (!AccountUtils.hasActiveAccount(this)) {
            Logger.d(TAG, "Can't proceed with login -- no account chosen.");
        } else {
            Logger.d(TAG, "Chosen account: " + activeAccountName);
            if (mLoginAndAuthHelper != null && mLoginAndAuthHelper.getAccountName().equals(activeAccountName)) {
                Logger.d(TAG, "Helper already set up; simply starting it.");
                mLoginAndAuthHelper.start();
            } else {

                Logger.d(TAG, "Starting login process with account " + activeAccountName);
                if (mLoginAndAuthHelper != null) {
                    Logger.d(TAG, "Tearing down old Helper, was " + mLoginAndAuthHelper.getAccountName());
                    if (mLoginAndAuthHelper.isStarted()) {
                        Logger.d(TAG, "Stopping old Helper");
                        mLoginAndAuthHelper.stop();
                    }
                    mLoginAndAuthHelper = null;
                }
                createLoginHelper(activeAccountName);
            }
        }
    }

    /**
     * The new helper starts at once. When profile info loads, the adapter is swapped, drawer
     * contents are repopulated and the account box is rebuilt; an auth failure calls
     * refreshAccountDependantData.
     */
    protected void createLoginHelper(String accountName) {
        Logger.d(TAG, "Creating and starting new Helper with account: " + accountName);
        LoginAndAuthHelper.Callbacks callbacks = new LoginAndAuthHelper.Callbacks() {
            @Override
            public void onPlusInfoLoaded(String accountName) {
                accountAdapter = new GoogleAccountAdapter(MaterialActivity.this);
                populateNavDrawer();
                setupAccountBox();
            }

            @Override
            public void onAuthSuccess(String accountName, boolean newlyAuthenticated) {
            }

            @Override
            public void onAuthFailure(String accountName) {
                Logger.d(TAG, "Auth failed for account " + accountName);
                refreshAccountDependantData();
            }
        };
        mLoginAndAuthHelper = new LoginAndAuthHelper(this, callbacks, accountName);
        mLoginAndAuthHelper.start();
    }

    private void complainMustHaveGoogleAccount() {
        Logger.d(TAG, "Complaining about missing Google account.");
    }

    /**
     * Returns true only on SUCCESS. A user-resolvable error shows the Play services dialog, whose
     * result returns with PLAY_SERVICES_RESOLUTION_REQUEST; any other error finishes the activity.
     * Both failure paths return false.
     */
    protected boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        boolean available;
        if (resultCode != ConnectionResult.SUCCESS) {
            available = false;
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
        } else {
            available = true;
        }
        return available;
    }

    /**
     * Swaps in the Google adapter and rebuilds the account box; unlike the helper's profile
     * callback, it does not repopulate the drawer.
     */
    public void onAuthSuccess(String accountName, boolean newlyAuthenticated) {
        Logger.d(TAG, "onAuthSuccess");
        this.accountAdapter = new GoogleAccountAdapter(this);
        setupAccountBox();
    }

    protected void onAccountChangeRequested() {
    }

    protected void refreshAccountDependantData() {
        Logger.d(TAG, "Refreshing MySchedule data");
    }

    /**
     * Without back-stack retention, performSwitchFragment clears the stack so this fragment
     * becomes the new root.
     */
    public void switchFragment(Fragment fragment) {
        boolean addToStack = false;
        switchFragment(fragment, addToStack);
    }

    public void switchFragment(Fragment fragment, boolean addToStack) {
        boolean replace = false;
        performSwitchFragment(fragment, addToStack, replace);
    }

    /**
     * Passes only the fragment and addToStack on; performSwitchFragment is called with replace set
     * to false.
     */
    public void switchFragment(Fragment fragment, boolean addToStack, int animIn, int animOut) {
        boolean replace = false;
        performSwitchFragment(fragment, addToStack, replace);
    }

    public void showFragment(Fragment fragment, boolean addToStack) {
        switchFragment(fragment, addToStack);
    }

    public void showFragment(Fragment fragment, boolean addToStack, int animIn, int animOut) {
        switchFragment(fragment, addToStack, animIn, animOut);
    }

    public void showFragment(Fragment fragment) {
        switchFragment(fragment);
    }

    /**
     * Swaps the top back-stack entry for this fragment. For example, [A, B] becomes [A, C]. It
     * needs at least one existing entry, because it reads the entry at index count - 1.
     */
    public void insertFragment(Fragment fragment) {
        boolean addToStack = true;
        boolean replace = true;
        performSwitchFragment(fragment, addToStack, replace);
    }

    /**
     * Every routing method here treats the fragment in content_frame as current; the result is
     * null when the container is empty.
     */
    protected Fragment getCurrentFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.content_frame);
        return currentFragment;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void performSwitchFragment(final Fragment fragment, final boolean addToStack, final boolean replace, int animIn, int animOut) {
        performSwitchFragment(fragment, addToStack, replace);
    }

    /**
     * Every fragment change passes through here, and the stack rules keep the root at exactly one
     * entry, which updateDrawerToggle and onBackPressed rely on.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void performSwitchFragment(final Fragment fragment, final boolean addToStack, final boolean replace) {
        Logger.d(TAG, "showFragment:" + String.valueOf(fragment.getClass()));
        ActivityUtils.hideKeyboard(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        if (addToStack) {
            fragmentTransaction.addToBackStack(null);
            if (replace) {
                int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                // The pop is queued before the commit below, so the top entry is removed first and
                // the new transaction takes its place.
                FragmentManager.BackStackEntry backStackEntryAt = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
                int previousID = backStackEntryAt.getId();
                fragmentManager.popBackStack(previousID, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else {
            // Clears the whole stack and then records this transaction, so the stack ends with
            // exactly one entry. For example, [A, B, C] plus switchFragment(D) gives [D], a count
            // of 1.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.addToBackStack(null);
        }
        // Allows committing after the activity's state is saved; such a transaction is not kept if
        // the activity is later restored from that state.
        fragmentTransaction.commitAllowingStateLoss();
        // The pop and commit above are still queued, so this reads the old count; the back-stack
        // listener corrects the indicator once they run.
        updateDrawerToggle();
    }

    /**
     * Default true; restoreDefaultActionBar leaves out DISPLAY_SHOW_TITLE when a subclass returns
     * false.
     */
    protected boolean showTitle() {
        return true;
    }

    /**
     * setDisplayOptions(int) replaces the whole set of display flags, clearing any custom view
     * flag. updateDrawerToggle then adjusts home-as-up to match the back stack.
     */
    protected void restoreDefaultActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowCustomEnabled(false);
            if (showTitle()) {
                supportActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            } else {
                supportActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
            }
            updateDrawerToggle();
            supportActionBar.dispatchMenuVisibilityChanged(true);
        }
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels and returns 0 when the resource
     * id is not found.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Create the Share intent
     * @return The Share intent
     */
    public Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(MimeType.TEXT_PLAIN);
        // The app name and the package name are passed as format arguments 1 and 2 of
        // menu_share_text.
        String shareBody = getString(R.string.menu_share_text, getString(R.string.app_name), getPackageName());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        return shareIntent;
    }

    protected IAccountAdapter getAccountAdapter() {
        return accountAdapter;
    }

    /**
     * Listener for drawer events
     */
    @Deprecated
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {

        // Installed only by setupNavDrawer. Each callback forwards to the toggle when it exists,
        // and opening or closing also invalidates the options menu so it is prepared again for the
        // new drawer state.
        @Override
        public void onDrawerClosed(View drawerView) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerClosed(drawerView);
            }
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerStateChanged(newState);
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onDrawerOpened(View drawerView) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerOpened(drawerView);
            }
            supportInvalidateOptionsMenu();
        }
    };

}
