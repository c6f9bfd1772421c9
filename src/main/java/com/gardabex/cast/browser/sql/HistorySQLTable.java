/*
 * Defines the history table's columns, a required URL text, an integer count and a text timestamp,
 * and gives the generic table base class a way to make empty HistoryEntity objects.
 */
package com.gardabex.cast.browser.sql;

import com.jalrinor.basic.network.sqllite.AbstractSQLTable;

public class HistorySQLTable extends AbstractSQLTable<HistoryEntity, CastBrowserSQLDataSource>
{
    public static final String TABLE_NAME = "history";

    public static final String COLUMN_URL = "url";
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    public HistorySQLTable(CastBrowserSQLDataSource datasource)
    {
        super(datasource, TABLE_NAME);

        // The URL is declared non-null and unique, so the table can hold at most one row per URL.
        addColumn(COLUMN_URL, DATATYPE_TEXT_NOT_NULL_UNIQUE);
        addColumn(COLUMN_COUNT, DATATYPE_INTEGER);
        // The timestamp is stored as text, not as an integer.
        addColumn(COLUMN_TIMESTAMP, DATATYPE_TEXT);
    }

    /**
     * Gives the base class a new, blank HistoryEntity on each call.
     */
    @Override
    protected HistoryEntity createEntity()
    {
        return new HistoryEntity();
    }
}
