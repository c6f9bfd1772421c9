/*
 * Builds its views in code, with no layout files, and picks one tree by the "layout" extra. It
 * records what the drawer hands back: items passed to goToNavDrawerItem and menu items selected in
 * a NavigationView. The nav drawer is filled with items 1 and 2 around a separator. Screen is a
 * fragment whose title, subtitle, back handling and key handling come from its arguments.
 */
package com.jalrinor.gui.material;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrinor.gui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An activity of a library user: its layout (extra "layout": legacy, navigation, navigation+lists
 * or card) holds
 * the views MaterialActivity and AccountBox look for.
 */
public class DrawerTestActivity extends MaterialActivity
{
    /**
     * Items passed to goToNavDrawerItem, in call order.
     */
    final List<Integer> wentTo = new ArrayList<>();
    final List<MenuItem> navigationSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate, so it applies to the window and every view
        // created afterwards.
        setTheme(com.gardabex.cast.browser.R.style.AppTheme);
        super.onCreate(savedInstanceState);
        String layout = getIntent().getStringExtra("layout");
        // Only "card" picks the card layout. Any other value goes to drawerLayout, which calls
        // startsWith on it and so needs the extra to be present.
        setContentView("card".equals(layout) ? cardLayout(this) : drawerLayout(this, layout));
        initializeToolbar();
    }

    /**
     * Sets the id and returns the same view, so ids can be given inline while building.
     */
    private static <V extends View> V view(V view, int id)
    {
        view.setId(id);
        return view;
    }

    private static View cardLayout(Context c)
    {
        LinearLayout root = new LinearLayout(c);
        root.addView(view(new Toolbar(c), R.id.card_toolbar));
        root.addView(view(new Toolbar(c), R.id.flexible_toolbar));
        root.addView(view(new FrameLayout(c), R.id.content_frame));
        return root;
    }

    private static View drawerLayout(Context c, String layout)
    {
        DrawerLayout drawer = view(new DrawerLayout(c), R.id.drawer_layout);
        LinearLayout content = new LinearLayout(c);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(view(new Toolbar(c), R.id.activity_toolbar));
        content.addView(view(new FrameLayout(c), R.id.content_frame));
        // -1 is MATCH_PARENT, so the main content fills the drawer layout.
        drawer.addView(content, new DrawerLayout.LayoutParams(-1, -1));

        LinearLayout accountBox = new LinearLayout(c);
        accountBox.setOrientation(LinearLayout.VERTICAL);
        FrameLayout chosen = view(new FrameLayout(c), R.id.chosen_account_view);
        chosen.addView(view(new ImageView(c), R.id.profile_cover_image));
        LinearLayout details = view(new LinearLayout(c), R.id.profile_detail_container_wrapper);
        details.addView(view(new ImageView(c), R.id.profile_image));
        details.addView(view(new TextView(c), R.id.profile_name_text));
        details.addView(view(new TextView(c), R.id.profile_email_text));
        details.addView(view(new ImageView(c), R.id.expand_account_box_indicator));
        chosen.addView(details);
        accountBox.addView(chosen);

        ViewGroup drawerView;
        // "navigation" and "navigation+lists" put the account box as header of a NavigationView
        // holding one checkable item, id 1. Otherwise the account box itself is the navdrawer.
        if (layout.startsWith("navigation"))
        {
            NavigationView nv = view(new NavigationView(c), R.id.id_nv_menu);
            nv.addHeaderView(accountBox);
            nv.getMenu().add(0, 1, 0, "One").setCheckable(true);
            drawerView = nv;
        }
        else
        {
            drawerView = view(accountBox, R.id.navdrawer);
        }
        // Every layout except plain "navigation" also gets the account list and the items list.
        if (!layout.equals("navigation"))
        {
            accountBox.addView(view(new LinearLayout(c), R.id.navdrawer_account_list));
            accountBox.addView(view(new LinearLayout(c), R.id.navdrawer_items_list));
        }
        // The drawer panel is 300 px wide and opens from the start edge.
        drawer.addView(drawerView, new DrawerLayout.LayoutParams(300, -1, Gravity.START));
        return drawer;
    }

    @Override
    protected void populateNavDrawer()
    {
        mNavDrawerItems.clear();
        // Ids 1 and 2 with a separator between them; the list is filled before
        // createNavDrawerItems is called.
        mNavDrawerItems.addAll(Arrays.asList(1, NAVDRAWER_ITEM_SEPARATOR, 2));
        createNavDrawerItems();
    }

    @Override
    protected int getDrawerTitleId(int itemId)
    {
        // Item 1 takes the "yes" string as its title; every other item takes "no".
        return itemId == 1 ? R.string.yes : R.string.no;
    }

    @Override
    protected int getDrawerIconId(int itemId)
    {
        return R.drawable.ic_menu;
    }

    @Override
    protected void goToNavDrawerItem(int item)
    {
        wentTo.add(item);
    }

    @Override
    protected void onNavigationItemSelected(MenuItem menuItem)
    {
        navigationSelected.add(menuItem);
    }

    /**
     * A screen with a title and subtitle, which may take back and keys.
     */
    public static class Screen extends MaterialFragment implements OnBackPressedListener
    {
        /**
         * Title and flag go into the arguments, so they survive the fragment being re-created.
         */
        static Screen of(String title, boolean takesBackAndKeys)
        {
            Screen screen = new Screen();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putBoolean("takes", takesBackAndKeys);
            screen.setArguments(args);
            return screen;
        }

        int keys;

        @Override
        protected String getTitle()
        {
            return getArguments().getString("title");
        }

        @Override
        protected String getSubtitle()
        {
            return "Sub " + getTitle();
        }

        @Override
        public boolean onBackPressed()
        {
            return getArguments().getBoolean("takes");
        }

        @Override
        public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
        {
            keys++;
            // The key is counted whether or not the screen takes it.
            return getArguments().getBoolean("takes");
        }
    }
}
