/*
 * Maps Double fields to REAL columns, bound as the boxed value and read with getDouble. A NULL
 * column gives null, which TableEntity leaves unset on a primitive field.
 */
package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

public class DoubleColumnConverter implements ColumnConverter<Double> {

    @Override
    public Double getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    @Override
    public Object fieldValue2DbValue(Double fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.REAL;
    }
}
