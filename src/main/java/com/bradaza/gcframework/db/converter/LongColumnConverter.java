package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

public class LongColumnConverter implements ColumnConverter<Long> {

    @Override
    public Long getFieldValue(Cursor cursor, int index) {
        // getLong, so ids and timestamps past the int range survive the read.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    @Override
    public Object fieldValue2DbValue(Long fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
