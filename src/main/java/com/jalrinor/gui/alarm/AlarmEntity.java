/*
 * Holds one alarm as plain fields with getters and setters. The generic table code reads and
 * writes these fields directly by reflection rather than through the accessors, so each field's
 * type decides how its column is stored and read back.
 */
package com.jalrinor.gui.alarm;

/**
 * One alarm, a row of AlarmSQLTable; the field names are its column names.
 */
public class AlarmEntity {
    private int hour;
    private int minutes;
    private int daysOfWeek;
    /**
     * A long goes to the table through Number.longValue and comes back through getLong.
     */
    private long alarmTime;
    /**
     * A boolean is written as 1 or 0 and read back as true for any non-zero value.
     */
    private boolean enabled;
    private boolean vibrate;
    /**
     * A null string writes a null column, and a null column leaves the field at its default when a
     * row is read.
     */
    private String message;
    private String alert;
    private long stationID;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(int daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public long getStationID() {
        return stationID;
    }

    public void setStationID(long stationID) {
        this.stationID = stationID;
    }
}
