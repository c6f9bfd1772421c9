/*
 * Lists the urls from the history table's active rows and opens the browser screen on the one the
 * user taps. onCreateView reads the rows once into an ArrayAdapter and shows an empty view when
 * there are none. A click builds a CastBrowserFragment with the url in its arguments and hands it
 * to the hosting MaterialActivity.
 */
package com.gardabex.cast.browser.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.material.MaterialActivity;
import com.jalrinor.gui.material.MaterialFragment;
import com.gardabex.cast.browser.CastBrowserApplication;
import com.gardabex.cast.browser.R;
import com.gardabex.cast.browser.sql.CastBrowserSQLDataSource;
import com.gardabex.cast.browser.sql.HistoryEntity;
import com.gardabex.cast.browser.sql.HistorySQLTable;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends MaterialFragment
{
    private static final String TAG = Logger.makeLogTag(HistoryFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_cast_history, container, false);
        ListView list = (ListView) rootView.findViewById(R.id.history_list);

        FragmentActivity activity = getActivity();
        CastBrowserApplication app = (CastBrowserApplication) activity.getApplication();
        CastBrowserSQLDataSource datasource = app.getDatasource();
        HistorySQLTable table = datasource.getHistoryTable();

        List<String> sources = new ArrayList<>();
        try
        {
            // The list is a snapshot; rows saved while this screen is open do not show until it is
            // created again.
            List<HistoryEntity> datas = table.getAllActiveData();
            for (HistoryEntity entity : datas)
            {
                sources.add(entity.getUrl());
            }
        }
        catch (SQLTableException e)
        {
            // A query failure leaves the list empty, so the empty view set below is shown.
            LogHelper.e(TAG, e.getMessage(), e);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_dropdown_item_1line, sources);
        list.setAdapter(adapter);

        // click action listener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter holds plain url strings, so the clicked item can be cast directly to
                // String.
                String url = (String) parent.getItemAtPosition(position);

                MaterialActivity activity = (MaterialActivity) getActivity();
                Fragment fragment = new CastBrowserFragment();
                // The url travels under EXTRA_URL in the fragment arguments; CastBrowserFragment
                // reads it in onCreate only when the activity intent has no extras.
                Bundle args = new Bundle();
                args.putString(CastBrowserFragment.EXTRA_URL, url);
                fragment.setArguments(args);
                activity.switchFragment(fragment, false);
            }
        });

        // Shown instead of the list whenever the adapter has no rows, whether there is no history
        // or the query failed.
        list.setEmptyView(rootView.findViewById(R.id.emptyTextView));

        return rootView;
    }

    @Override
    protected String getTitle()
    {
        return getString(R.string.screen_history);
    }

    @Override
    public String getAnalyticsId()
    {
        return getString(R.string.analytics_screen_history);
    }

}
