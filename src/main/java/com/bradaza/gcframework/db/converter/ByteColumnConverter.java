/*
 * Maps Byte fields to INTEGER columns: the boxed value is bound, and the stored integer is read
 * back as an int narrowed to a byte.
 */
package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

public class ByteColumnConverter implements ColumnConverter<Byte> {

    /**
     * A value outside -128..127 written by other code comes back wrapped; a stored 200 reads as
     * -56.
     */
    @Override
    public Byte getFieldValue(Cursor cursor, int index) {
        // The cast keeps only the low 8 bits of the stored integer.
        return cursor.isNull(index) ? null : (byte) cursor.getInt(index);
    }

    @Override
    public Object fieldValue2DbValue(Byte fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
