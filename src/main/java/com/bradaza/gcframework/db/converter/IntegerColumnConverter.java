/*
 * Stores Integer fields in an INTEGER column unchanged, with a NULL column read back as null.
 */
package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

//继承于ColumnConverter接口  定义一个converter对象
public class IntegerColumnConverter implements ColumnConverter<Integer> {
    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }

    @Override
    public Integer getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    @Override
    public Object fieldValue2DbValue(Integer fieldValue) {
        // Passed through as is; a null field stays null for the database layer.
        return fieldValue;
    }
}
