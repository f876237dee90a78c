/*
 * Stores java.sql.Date fields in an INTEGER column as epoch milliseconds, the same scheme as the
 * java.util.Date converter, with NULL kept as null.
 */
package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

public class SqlDateColumnConverter implements ColumnConverter<java.sql.Date> {
    @Override
    public Object fieldValue2DbValue(java.sql.Date fieldValue) {
        return fieldValue == null ? null : fieldValue.getTime();
    }

    @Override
    public java.sql.Date getFieldValue(Cursor cursor, int index) {
        // getLong keeps the full millisecond value.
        return cursor.isNull(index) ? null : new java.sql.Date(cursor.getLong(index));
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
