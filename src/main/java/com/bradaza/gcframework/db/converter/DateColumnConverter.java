/*
 * Stores java.util.Date fields in an INTEGER column as epoch milliseconds from getTime(),
 * rebuilding the Date from that long and keeping null as NULL.
 */
package com.bradaza.gcframework.db.converter;

import android.database.Cursor;

import com.bradaza.gcframework.db.type.ColumnDbType;

import java.util.Date;

/**
 * 继承于ColumnConverter接口  定义一个converter对象
 */
public class DateColumnConverter implements ColumnConverter<Date> {

    @Override
    public ColumnDbType getColumnDbType() {
        //返回字段类型
        return ColumnDbType.INTEGER;
    }

    @Override
    public Object fieldValue2DbValue(Date fieldValue) {
        return fieldValue == null ? null : fieldValue.getTime();
    }

    @Override
    public Date getFieldValue(Cursor cursor, int index) {
        // Read with getLong, since millisecond timestamps exceed the int range.
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }
}
