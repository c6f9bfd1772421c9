/*
 * Names the database and its version and, on construction, registers the data source's history and
 * bookmark tables with the helper base class.
 */
package com.gardabex.cast.browser.sql;

import android.content.Context;

import com.jalrinor.basic.network.sqllite.AbstractSQLHelper;

public class CastBrowserSQLHelper extends AbstractSQLHelper<CastBrowserSQLDataSource>
{
    public static final String DATABASE_NAME = "castbrowser.db";
    private static final int DATABASE_VERSION = 1;


    public CastBrowserSQLHelper(Context context, CastBrowserSQLDataSource castBrowserSQLDataSource)
    {
        // Requires init() to have set the data source's tables first.
        super(context, castBrowserSQLDataSource, DATABASE_NAME, DATABASE_VERSION);

        CastBrowserSQLDataSource datasource = getDatasource();
        // History is registered first and bookmarks second.
        registerTable(datasource.getHistoryTable());
        registerTable(datasource.getBookmarkTable());
    }


}
