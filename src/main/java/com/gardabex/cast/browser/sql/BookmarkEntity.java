package com.gardabex.cast.browser.sql;

/**
 * One row of the bookmarks table; the field names are its column names.
 */
public class BookmarkEntity
{
    private int channelID;
    private String channelName;
    private int page;
    private Integer pageIndex;
}
