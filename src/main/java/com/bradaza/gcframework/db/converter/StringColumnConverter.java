/*
 * Maps String fields to TEXT columns, passing the value through unchanged. An empty string is
 * stored as empty TEXT, distinct from NULL, and reads back as empty.
 */
package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

public class StringColumnConverter implements ColumnConverter<String> {

    @Override
    public String getFieldValue(Cursor cursor, int index) {
        // A NULL column reads as null, not as an empty string.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public Object fieldValue2DbValue(String fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.TEXT;
    }
}
