package com.bradaza.gcframework.db.table;

import android.database.Cursor;

import com.bradaza.gcframework.db.converter.ColumnConverter;
import com.bradaza.gcframework.db.converter.ColumnConverters;
import com.bradaza.gcframework.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of one bean class: named after the class (or its static TABLE_NAME, for a table SQLite
 * keeps itself), one column per declared non-static field, typed through ColumnConverters. A field
 * named "id" is the INTEGER PRIMARY KEY AUTOINCREMENT column.
 */
public final class TableEntity<T> {

    public static final String ID = "id";

    private final Class<T> entityType;
    private final String name;
    /** Column name to field, in declaration order, the id column included. */
    private final Map<String, Field> columns = new LinkedHashMap<>();

    /**
     * Throws the "Database Column Not Support" RuntimeException of ColumnConverters for a field type
     * that has no converter.
     */
    public TableEntity(Class<T> entityType) {
        this.entityType = entityType;
        this.name = tableName(entityType);
        for (Field field : entityType.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            ColumnConverters.getConverter(field.getType());
            field.setAccessible(true);
            columns.put(field.getName(), field);
        }
    }

    private static String tableName(Class<?> entityType) {
        try {
            Field field = entityType.getDeclaredField("TABLE_NAME");
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                return (String) field.get(null);
            }
        } catch (Exception e) {
            // no TABLE_NAME: the table is named after the class
        }
        return entityType.getSimpleName();
    }

    public Map<String, Field> getColumns() {
        return columns;
    }

    /**
     * Null for a bean without an id field, which maps a table SQLite keeps itself.
     */
    public Field getIdField() {
        return columns.get(ID);
    }

    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        String separator = "";
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            sql.append(separator).append('"').append(column.getKey()).append("\" ");
            if (ID.equals(column.getKey())) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(ColumnConverters.getColumnDbType(column.getValue().getType()));
            }
            separator = ", ";
        }
        return sql.append(')').toString();
    }

    /**
     * The value the field holds, as its converter stores it.
     */
    @SuppressWarnings("unchecked")
    public Object getDbValue(Object entity, Field field) throws DbException {
        try {
            return ColumnConverters.getConverter(field.getType()).fieldValue2DbValue(field.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * Sets the id SQLite gave the inserted row into the bean's id field.
     */
    public void setId(Object entity, long id) throws DbException {
        Field field = getIdField();
        try {
            field.set(entity, id);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * A new bean filled from the cursor's current row; columns the row lacks keep their defaults,
     * and a NULL column leaves a primitive field at its default.
     */
    public T createEntity(Cursor cursor) throws DbException {
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                int index = cursor.getColumnIndex(column.getKey());
                if (index < 0) {
                    continue;
                }
                Field field = column.getValue();
                ColumnConverter converter = ColumnConverters.getConverter(field.getType());
                Object value = converter.getFieldValue(cursor, index);
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /**
     * The table name, as SQL and sqlite_sequence name it.
     */
    @Override
    public String toString() {
        return name;
    }
}
