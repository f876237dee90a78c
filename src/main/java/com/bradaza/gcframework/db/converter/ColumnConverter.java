package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

/**
 * Maps one field type to a database column: how it is stored, read back and declared.
 */
public interface ColumnConverter<T> {

    /**
     * Reads the field value from the cursor's column at index; a NULL column gives null.
     */
    T getFieldValue(Cursor cursor, int index);

    /**
     * The value that is bound into SQL for the field value; null stays NULL.
     */
    Object fieldValue2DbValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
