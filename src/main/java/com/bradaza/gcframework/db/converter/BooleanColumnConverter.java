/*
 * Stores Boolean fields in an INTEGER column as 1 or 0, with null kept as NULL in both directions.
 */
package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {

    @Override
    public Object fieldValue2DbValue(Boolean fieldValue) {
        return fieldValue == null ? null : (fieldValue ? 1 : 0);
    }

    @Override
    public Boolean getFieldValue(Cursor cursor, int index) {
        // Only 1 reads back as true; any other stored integer, such as 2, reads as false.
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;  //返回一个枚举类型
    }

}
