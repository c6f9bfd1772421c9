/*
 * Keeps the table list of one SQLite database and turns it into schema. Subclasses call
 * registerTable. The open helper calls onCreate for a new file, which runs each CREATE statement
 * in registration order. It calls onUpgrade when the stored version is lower, which drops every
 * registered table with its rows and then rebuilds them.
 */
package com.jalrinor.basic.network.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the registered tables when the database is created, and creates them anew on an
 * upgrade.
 */
public abstract class AbstractSQLHelper<DS extends AbstractSQLDataSource> extends SQLiteOpenHelper {

    private final DS datasource;

    private final List<AbstractSQLTable<?, ?>> tables = new ArrayList<>();

    public AbstractSQLHelper(Context context, DS datasource, String name, int version) {
        super(context, name, null, version);
        this.datasource = datasource;
    }

    public DS getDatasource() {
        return datasource;
    }

    /**
     * Only tables registered before onCreate runs get a CREATE statement.
     */
    protected void registerTable(AbstractSQLTable<?, ?> table) {
        tables.add(table);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (AbstractSQLTable<?, ?> table : tables) {
            db.execSQL(table.getCreateStatement());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (AbstractSQLTable<?, ?> table : tables) {
            // IF EXISTS lets the drop pass for a table that was never created.
            db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
        }
        onCreate(db);
    }
}
