package com.gardabex.cast.browser.sql;

import java.util.Date;

/**
 * One row of the history table; the field names are its column names.
 */
public class HistoryEntity
{
    private String url;
    private int count;
    private Date timestamp;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }
}
