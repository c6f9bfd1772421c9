/*
 * Describes the alarm table to the generic SQL table base: its name, its columns and the entity
 * type it creates.
 */
package com.jalrinor.gui.alarm;

import com.jalrinor.basic.network.sqllite.AbstractSQLTable;

public class AlarmSQLTable extends AbstractSQLTable<AlarmEntity, AlarmSQLDataSource>{
    public static final String TABLE_NAME = "alarmtable";

    public static final String COLUMN_HOUR = "hour";
    public static final String COLUMN_MINUTES = "minutes";
    public static final String COLUMN_DAYS_OF_WEEK = "daysOfWeek";
    public static final String COLUMN_ALARM_TIME = "alarmTime";
    public static final String COLUMN_ENABLED = "enabled";
    public static final String COLUMN_VIBRATE = "vibrate";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_ALERT = "alert";

    public static final String COLUMN_STATIONGID = "stationID";

    protected AlarmSQLTable(AlarmSQLDataSource datasource) {
        // Columns are registered in this order. All of them are integers except message and alert,
        // which hold text.
        super(datasource, TABLE_NAME);
        addColumn(COLUMN_HOUR, DATATYPE_INTEGER);
        addColumn(COLUMN_MINUTES, DATATYPE_INTEGER);
        addColumn(COLUMN_DAYS_OF_WEEK, DATATYPE_INTEGER);
        addColumn(COLUMN_ALARM_TIME, DATATYPE_INTEGER);
        addColumn(COLUMN_ENABLED, DATATYPE_INTEGER);
        addColumn(COLUMN_VIBRATE, DATATYPE_INTEGER);
        addColumn(COLUMN_MESSAGE, DATATYPE_TEXT);
        addColumn(COLUMN_ALERT, DATATYPE_TEXT);
        
        // The station ID column is stored as an integer, like the time fields.
        addColumn(COLUMN_STATIONGID, DATATYPE_INTEGER);
    }

    @Override
    protected AlarmEntity createEntity() {
        // Each call returns a new, empty AlarmEntity.
        return new AlarmEntity();
    }
}
