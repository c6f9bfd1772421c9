/*
 * Checks the history and bookmark tables, the history screen, and how start intents and menu items
 * behave. Each test starts its own activity through AppDriver; startWith() points any intent at
 * the activity class so that only action, data and extras differ. Rows are written straight into
 * the tables and then the screens are read to see them.
 */
package com.gardabex.cast.browser;

import static com.gardabex.cast.browser.AppDriver.idle;
import static com.gardabex.cast.browser.AppDriver.log;
import static com.gardabex.cast.browser.AppDriver.tapToolbarItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.gardabex.cast.browser.fragment.CastBrowserFragment;
import com.gardabex.cast.browser.sql.BookmarkSQLTable;
import com.gardabex.cast.browser.sql.BookmarkEntity;
import com.gardabex.cast.browser.sql.HistoryEntity;
import com.gardabex.cast.browser.sql.HistorySQLTable;
import com.jalrinor.basic.network.sqllite.SQLTableException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndIntentsTest
{
    private static String urlBox(CastBrowserActivity activity)
    {
        return ((AutoCompleteTextView) activity.findViewById(R.id.url_input)).getText().toString();
    }

    private static CastBrowserActivity startWith(Intent intent)
    {
        // setClass keeps the action, type, data and extras, so the three intents in the intent
        // test differ only in how the address arrives.
        return AppDriver.start(intent.setClass(RuntimeEnvironment.getApplication(), CastBrowserActivity.class));
    }

    @Test
    public void historyListsTheSavedAddressesAndOpensOne() throws Exception
    {
        CastBrowserActivity activity = AppDriver.start(null);
        HistorySQLTable table = ((CastBrowserApplication) activity.getApplication()).getDatasource().getHistoryTable();
        for (String url : new String[]{"http://www.first.example", "http://www.second.example"})
        {
            HistoryEntity entity = new HistoryEntity();
            entity.setUrl(url);
            table.addData(entity);
        }
        // Adding the row read back for an existing address must throw SQLTableException; reaching
        // the next line means a duplicate address was accepted.
        try
        {
            table.addData(table.getDataByValue(HistorySQLTable.COLUMN_URL, "http://www.first.example"));
            throw new AssertionError("an address is kept once");
        }
        catch (SQLTableException expected)
        {
        }

        activity.findViewById(R.id.cast_history).performClick();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.history_list);
        assertEquals(activity.getString(R.string.screen_history), activity.getTitle().toString());
        assertEquals(2, list.getCount());
        // Items are the address strings themselves, with the first address at position 0.
        assertEquals("http://www.first.example", list.getItemAtPosition(0));

        // Clicking the second row returns to the browser screen with that row's address in the URL
        // box.
        shadowOf(list).performItemClick(1);
        idle();
        assertEquals(activity.getString(R.string.screen_browser), activity.getTitle().toString());
        assertEquals("http://www.second.example", urlBox(activity));
        // The URL box's autocomplete adapter holds both saved addresses as well.
        assertEquals(2, ((AutoCompleteTextView) activity.findViewById(R.id.url_input)).getAdapter().getCount());
    }

    @Test
    public void bookmarksAreStoredBesideTheHistory() throws Exception
    {
        CastBrowserActivity activity = AppDriver.start(null);
        BookmarkSQLTable table = ((CastBrowserApplication) activity.getApplication()).getDatasource().getBookmarkTable();

        // An entity with no fields set is accepted and stored as one active row.
        table.addData(new BookmarkEntity());

        assertEquals(1, table.getAllActiveData().size());
    }

    @Test
    public void emptyHistoryShowsTheEmptyText()
    {
        CastBrowserActivity activity = AppDriver.start(null);

        activity.findViewById(R.id.cast_history).performClick();
        idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyTextView).getVisibility());
    }

    @Test
    public void addressFromAnotherAppFillsTheUrlBox()
    {
        // Three ways an address can arrive: shared plain text, a VIEW intent's data, and the app's
        // own URL extra.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared.example");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://viewed.example/page"));
        Intent extra = new Intent().putExtra(CastBrowserFragment.EXTRA_URL, "http://extra.example");

        // Only share and view are resolved through the package manager, since the extra intent has
        // no action to match; the activity must be the first handler for both.
        for (Intent intent : new Intent[]{share, view})
        {
            List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            assertEquals(CastBrowserActivity.class.getName(), handlers.get(0).activityInfo.name);
        }
        // The shared text is taken as it is, without a scheme added.
        assertEquals("shared.example", urlBox(startWith(share)));
        assertEquals("https://viewed.example/page", urlBox(startWith(view)));
        assertEquals("http://extra.example", urlBox(startWith(extra)));
    }

    @Test
    public void menuOpensTheDevelopersStorePageAndMail()
    {
        CastBrowserActivity activity = AppDriver.start(null);

        tapToolbarItem(activity, R.id.menu_more_from_developer);
        assertEquals("market://search?q=pub:Gardabex", shadowOf(activity).getNextStartedActivity().getDataString());
        // A different manufacturer and model switch the store link to another store's scheme.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
        tapToolbarItem(activity, R.id.menu_more_from_developer);
        assertEquals("amzn://apps/android?s=Gardabex", shadowOf(activity).getNextStartedActivity().getDataString());

        // The mail item starts a SENDTO intent whose data is a mailto: address.
        tapToolbarItem(activity, R.id.menu_mail_developer);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app-vendor.example", mail.getDataString());

        // Each menu item logs its own analytics event under the Developer category.
        assertTrue(log("GAv4").stream().anyMatch(hit -> hit.contains("&ea=More, &ec=Developer")));
        assertTrue(log("GAv4").stream().anyMatch(hit -> hit.contains("&ea=Mail, &ec=Developer")));
    }
}
