/*
 * Maps byte[] fields to BLOB columns, passing the array through unchanged both ways. A NULL column
 * reads back as null, not as an empty array.
 */
package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

public class ByteArrayColumnConverter implements ColumnConverter<byte[]> {

    @Override
    public byte[] getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getBlob(index);
    }

    @Override
    public Object fieldValue2DbValue(byte[] fieldValue) {
        // Stored as raw bytes, null included.
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        // BLOB keeps the bytes exactly as given, with no text encoding applied.
        return ColumnDbType.BLOB;
    }
}
