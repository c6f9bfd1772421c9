package com.jalrinor.basic.network.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds one database and its tables. init() creates the helper and the tables; the tables reach
 * the database through getDatabase().
 */
public abstract class AbstractSQLDataSource {

    protected final Context context;

    protected AbstractSQLHelper<?> databaseHelper;

    public AbstractSQLDataSource(Context context) {
        this.context = context;
    }

    public abstract void init();

    /**
     * Opens the database on first use, which creates its tables.
     */
    public SQLiteDatabase getDatabase() {
        return databaseHelper.getWritableDatabase();
    }
}
