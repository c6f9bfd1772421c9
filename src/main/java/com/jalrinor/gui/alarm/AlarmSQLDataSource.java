/*
 * SQL data source for alarms. init() creates the AlarmSQLHelper and the AlarmSQLTable on top of
 * the inherited data source, and getAlarmTable() returns null until init() has run.
 */
package com.jalrinor.gui.alarm;

import android.content.Context;

import com.jalrinor.basic.network.sqllite.AbstractSQLDataSource;

public class AlarmSQLDataSource extends AbstractSQLDataSource {

    private AlarmSQLTable alarmTable;

    public AlarmSQLDataSource(Context context) {
        super(context);
    }

    @Override
    public void init() {
        databaseHelper = new AlarmSQLHelper(context, this);
        alarmTable = new AlarmSQLTable(this);
    }

    public AlarmSQLTable getAlarmTable() {
        return alarmTable;
    }
}
