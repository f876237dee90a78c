package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

public class FloatColumnConverter implements ColumnConverter<Float> {

    @Override
    public Float getFieldValue(Cursor cursor, int index) {
        // Stored as a double, which holds every float exactly, so the value reads back unchanged.
        return cursor.isNull(index) ? null : cursor.getFloat(index);
    }

    @Override
    public Object fieldValue2DbValue(Float fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.REAL;
    }
}
