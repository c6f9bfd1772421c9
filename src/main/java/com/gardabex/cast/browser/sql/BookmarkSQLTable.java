/*
 * Defines the bookmarks table's columns and gives the generic table base class, which is tied to
 * CastBrowserSQLDataSource, a way to make empty BookmarkEntity objects.
 */
package com.gardabex.cast.browser.sql;

import com.jalrinor.basic.network.sqllite.AbstractSQLTable;

public class BookmarkSQLTable extends AbstractSQLTable<BookmarkEntity, CastBrowserSQLDataSource>
{
    public static final String TABLE_NAME = "bookmarks";

    public static final String COLUMN_CHANNELREFID = "channelID";
    public static final String COLUMN_NAME = "channelName";
    public static final String COLUMN_PAGE = "page";
    public static final String COLUMN_PAGEINDEX = "pageIndex";

    public BookmarkSQLTable(CastBrowserSQLDataSource datasource)
    {
        super(datasource, TABLE_NAME);

        // Columns are added in this order; the channel ID and page are declared non-null, while
        // the name and page index may be null.
        addColumn(COLUMN_CHANNELREFID, DATATYPE_INTEGER_NOT_NULL);
        addColumn(COLUMN_NAME, DATATYPE_TEXT);
        addColumn(COLUMN_PAGE, DATATYPE_INTEGER_NOT_NULL);
        addColumn(COLUMN_PAGEINDEX, DATATYPE_INTEGER);
    }

    /**
     * Gives the base class a new, blank BookmarkEntity on each call.
     */
    @Override
    protected BookmarkEntity createEntity()
    {
        return new BookmarkEntity();
    }
}
