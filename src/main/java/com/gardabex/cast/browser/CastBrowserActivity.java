/*
 * Builds the app's single screen. onCreate sets the layout, adds the browser fragment only on a
 * first start, hands the activity to InterstitialManager.load and sets up the toolbar.
 * onCreateOptionsMenu then inflates the main and cast menus and turns the cast item into the route
 * button.
 */
package com.gardabex.cast.browser;

import android.os.Bundle;
import android.view.Menu;

import com.gardabex.cast.browser.fragment.CastBrowserFragment;
import com.google.android.libraries.cast.companionlibrary.cast.DataCastManager;
import com.jalrinor.gui.ad.InterstitialManager;
import com.jalrinor.gui.material.MaterialActivity;

/**
 * The app's only activity: a toolbar with the cast button and the browser screen below it.
 */
public class CastBrowserActivity extends MaterialActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_browser);

        // savedInstanceState is non-null only when the activity is re-created, and then the
        // platform restores the fragments the activity already held.
        if (savedInstanceState == null)
        {
            showFragment(new CastBrowserFragment());
        }

        InterstitialManager.load(this);

        initializeToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        getMenuInflater().inflate(R.menu.menu_cast, menu);
        // The id names an item of menu_cast, which is inflated just above, so the inflate has to
        // run before this call.
        DataCastManager.getInstance().addMediaRouterButton(menu, R.id.media_route_menu_item);
        return super.onCreateOptionsMenu(menu);
    }
}
