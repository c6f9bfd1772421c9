package com.jalrinor.gui.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalrinor.basic.network.sqllite.AbstractSQLHelper;

/**
 * The data source makes its table after this helper, so the table is registered only when the
 * database is created.
 */
public class AlarmSQLHelper extends AbstractSQLHelper<AlarmSQLDataSource> {
    public static final String DATABASE_NAME = "alarms.db";
    private static final int DATABASE_VERSION = 1;

    public AlarmSQLHelper(Context context, AlarmSQLDataSource datasource) {
        super(context, datasource, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        registerTable(getDatasource().getAlarmTable());
        super.onCreate(db);
    }
}
