/*
 * Builds the history and bookmark tables and then the database helper in init, and exposes both
 * tables through getters; each table gets this data source.
 */
package com.gardabex.cast.browser.sql;

import android.content.Context;

import com.jalrinor.basic.network.sqllite.AbstractSQLDataSource;

public class CastBrowserSQLDataSource extends AbstractSQLDataSource
{
    private HistorySQLTable historyTable;
    private BookmarkSQLTable bookmarkTable;

    public CastBrowserSQLDataSource(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        // The tables are created before the helper because the helper's constructor reads them
        // back through the getters below.
        historyTable = new HistorySQLTable(this);
        bookmarkTable = new BookmarkSQLTable(this);
        databaseHelper = new CastBrowserSQLHelper(context, this);
    }

    /**
     * Returns null until init has run.
     */
    public HistorySQLTable getHistoryTable()
    {
        return historyTable;
    }

    public BookmarkSQLTable getBookmarkTable()
    {
        return bookmarkTable;
    }
}
