/*
 * Maps Short fields to INTEGER columns: bound as the boxed value and read back with getShort. A
 * NULL column gives null rather than 0.
 */
package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

public class ShortColumnConverter implements ColumnConverter<Short> {

    @Override
    public Short getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getShort(index);
    }

    @Override
    public Object fieldValue2DbValue(Short fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
