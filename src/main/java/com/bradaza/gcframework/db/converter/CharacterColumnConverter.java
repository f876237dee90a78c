/*
 * Stores Character fields in an INTEGER column as the char's numeric value, with null kept as NULL
 * in both directions.
 */
package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

public class CharacterColumnConverter implements ColumnConverter<Character> {

    @Override
    public Object fieldValue2DbValue(Character fieldValue) {
        // The char is widened to int before boxing, so 'A' is stored as 65.
        return fieldValue == null ? null : Integer.valueOf(fieldValue);
    }

    @Override
    public Character getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : (char) cursor.getInt(index);
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }

}
