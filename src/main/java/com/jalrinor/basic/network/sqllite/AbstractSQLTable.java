package com.jalrinor.basic.network.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One table of a data source. Each column is read from and written to the entity's field of the
 * same name; a Date is stored as its milliseconds and a boolean as 0 or 1. Every table has an
 * _id key, which keeps the order rows were added in.
 */
public abstract class AbstractSQLTable<E, DS extends AbstractSQLDataSource> {

    public static final String DATATYPE_INTEGER = "INTEGER";
    public static final String DATATYPE_INTEGER_NOT_NULL = "INTEGER NOT NULL";
    public static final String DATATYPE_TEXT = "TEXT";
    public static final String DATATYPE_TEXT_NOT_NULL_UNIQUE = "TEXT NOT NULL UNIQUE";

    private static final String COLUMN_ID = "_id";

    private final DS datasource;
    private final String tableName;
    private final Map<String, String> columns = new LinkedHashMap<>();

    public AbstractSQLTable(DS datasource, String tableName) {
        this.datasource = datasource;
        this.tableName = tableName;
    }

    protected void addColumn(String name, String type) {
        columns.put(name, type);
    }

    protected abstract E createEntity();

    public String getTableName() {
        return tableName;
    }

    String getCreateStatement() {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName)
                .append(" (").append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, String> column : columns.entrySet()) {
            sql.append(", ").append(column.getKey()).append(' ').append(column.getValue());
        }
        return sql.append(')').toString();
    }

    /**
     * Returns the first row whose column holds the value; throws SQLTableException when there is
     * none.
     */
    public E getDataByValue(String column, String value) throws SQLTableException {
        List<E> rows = query(column + " = ?", new String[]{value}, "1");
        if (rows.isEmpty()) {
            throw new SQLTableException("No row in " + tableName + " with " + column + " = " + value);
        }
        return rows.get(0);
    }

    /**
     * Every row, in the order they were added: no row is ever set inactive.
     */
    public List<E> getAllActiveData() throws SQLTableException {
        return query(null, null, null);
    }

    /**
     * Returns the new row's id; throws SQLTableException when the insert fails, for example on a
     * constraint.
     */
    public long addData(E entity) throws SQLTableException {
        try {
            return datasource.getDatabase().insertOrThrow(tableName, null, values(entity));
        } catch (SQLException | ReflectiveOperationException e) {
            throw new SQLTableException(e.getMessage(), e);
        }
    }

    /**
     * Writes the entity over the rows whose column holds the entity's value of that column;
     * returns how many rows were changed.
     */
    public int updateData(E entity, String column) throws SQLTableException {
        try {
            ContentValues values = values(entity);
            return datasource.getDatabase().update(tableName, values, column + " = ?",
                    new String[]{values.getAsString(column)});
        } catch (SQLException | ReflectiveOperationException e) {
            throw new SQLTableException(e.getMessage(), e);
        }
    }

    private ContentValues values(E entity) throws ReflectiveOperationException {
        ContentValues values = new ContentValues();
        for (String column : columns.keySet()) {
            Object value = field(entity, column).get(entity);
            if (value instanceof Date) {
                values.put(column, String.valueOf(((Date) value).getTime()));
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value == null ? null : value.toString());
            }
        }
        return values;
    }

    private List<E> query(String selection, String[] selectionArgs, String limit) throws SQLTableException {
        List<E> rows = new ArrayList<>();
        try (Cursor cursor = datasource.getDatabase().query(tableName, null, selection, selectionArgs,
                null, null, COLUMN_ID, limit)) {
            while (cursor.moveToNext()) {
                E entity = createEntity();
                for (String column : columns.keySet()) {
                    int index = cursor.getColumnIndexOrThrow(column);
                    if (!cursor.isNull(index)) {
                        setField(entity, field(entity, column), cursor, index);
                    }
                }
                rows.add(entity);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new SQLTableException(e.getMessage(), e);
        }
        return rows;
    }

    private static void setField(Object entity, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == Date.class) {
            field.set(entity, new Date(Long.parseLong(cursor.getString(index))));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else {
            field.set(entity, cursor.getString(index));
        }
    }

    private static Field field(Object entity, String column) throws NoSuchFieldException {
        Field field = entity.getClass().getDeclaredField(column);
        field.setAccessible(true);
        return field;
    }
}
