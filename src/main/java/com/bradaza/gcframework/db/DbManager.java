package com.bradaza.gcframework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bradaza.gcframework.db.converter.ColumnConverters;
import com.bradaza.gcframework.db.table.TableEntity;
import com.bradaza.gcframework.exception.DbException;
import com.bradaza.gcframework.global.GCGlobalConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The framework's local SQLite database, in the application context of the held activity: one
 * table per bean class, created on first use. Values always go into SQL as bound parameters.
 */
public final class DbManager {

    private static final String DB_NAME = "gc_framework.db";

    private static DbManager instance;

    private final SQLiteDatabase database;
    private final Map<Class<?>, TableEntity<?>> tables = new ConcurrentHashMap<>();

    private DbManager(Context context) {
        database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager(GCGlobalConfig.getInstance().getActivityContext().getApplicationContext());
        }
        return instance;
    }

    /**
     * The table of a bean class. Its table is created the first time unless the bean maps one that
     * SQLite keeps itself (no id field).
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> TableEntity<T> getTable(Class<T> entityType) throws DbException {
        TableEntity<T> table = (TableEntity<T>) tables.get(entityType);
        if (table == null) {
            table = new TableEntity<>(entityType);
            if (table.getIdField() != null) {
                execNonQuery(table.getCreateTableSql());
            }
            tables.put(entityType, table);
        }
        return table;
    }

    /**
     * Inserts the bean as a new row and sets the id SQLite gave it into the bean. A null id is left
     * for SQLite to choose.
     */
    public void save(Object entity) throws DbException {
        TableEntity<?> table = getTable(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Field> column : table.getColumns().entrySet()) {
            Object value = table.getDbValue(entity, column.getValue());
            if (value == null && column.getValue() == table.getIdField()) {
                continue;
            }
            names.append(values.isEmpty() ? "" : ", ").append('"').append(column.getKey()).append('"');
            marks.append(values.isEmpty() ? "?" : ", ?");
            values.add(value);
        }
        String sql = "INSERT INTO \"" + table + "\" (" + names + ") VALUES (" + marks + ")";
        long id = execute(sql, values, true);
        if (id == -1) {
            throw new DbException("insert into " + table + " failed");
        }
        table.setId(entity, id);
    }

    /**
     * Deletes the bean's row, found by its id.
     */
    public void delete(Object entity) throws DbException {
        TableEntity<?> table = getTable(entity.getClass());
        List<Object> values = new ArrayList<>();
        values.add(table.getDbValue(entity, table.getIdField()));
        execute("DELETE FROM \"" + table + "\" WHERE \"" + TableEntity.ID + "\" = ?", values, false);
    }

    /**
     * Writes every column of the bean into its row, found by its id.
     */
    public void update(Object entity) throws DbException {
        TableEntity<?> table = getTable(entity.getClass());
        StringBuilder sets = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Field> column : table.getColumns().entrySet()) {
            if (column.getValue() != table.getIdField()) {
                sets.append(values.isEmpty() ? "" : ", ").append('"').append(column.getKey()).append("\" = ?");
                values.add(table.getDbValue(entity, column.getValue()));
            }
        }
        values.add(table.getDbValue(entity, table.getIdField()));
        execute("UPDATE \"" + table + "\" SET " + sets + " WHERE \"" + TableEntity.ID + "\" = ?", values, false);
    }

    public Long findCount(Class<?> entityType) throws DbException {
        TableEntity<?> table = getTable(entityType);
        try {
            return DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM \"" + table + "\"", null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<>(getTable(entityType));
    }

    /**
     * Runs one SQL statement as given.
     */
    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Runs a statement with its values bound; an insert returns the new row id, any other
     * statement the number of rows it changed.
     */
    private long execute(String sql, List<Object> values, boolean insert) throws DbException {
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            for (int i = 0; i < values.size(); i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, values.get(i));
            }
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * A query on one table: where(column, op, value) conditions, all of which must hold.
     */
    public final class Selector<T> {

        private final TableEntity<T> table;
        private final StringBuilder where = new StringBuilder();
        private final List<String> args = new ArrayList<>();

        Selector(TableEntity<T> table) {
            this.table = table;
        }

        /**
         * op is an SQL comparison; "==" means "=". The value (not null) goes in as a parameter, in
         * the form its type's converter stores.
         */
        @SuppressWarnings("unchecked")
        public Selector<T> where(String columnName, String op, Object value) {
            where.append(where.length() == 0 ? " WHERE \"" : " AND \"").append(columnName).append("\" ")
                    .append("==".equals(op) ? "=" : op).append(" ?");
            args.add(String.valueOf(ColumnConverters.getConverter(value.getClass()).fieldValue2DbValue(value)));
            return this;
        }

        /**
         * The first matching row, or null when none matches.
         */
        public T findFirst() throws DbException {
            List<T> list = query(" LIMIT 1");
            return list.isEmpty() ? null : list.get(0);
        }

        public List<T> findAll() throws DbException {
            return query("");
        }

        private List<T> query(String limit) throws DbException {
            List<T> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("SELECT * FROM \"" + table + "\"" + where + limit,
                        args.toArray(new String[0]));
                while (cursor.moveToNext()) {
                    list.add(table.createEntity(cursor));
                }
            } catch (SQLException e) {
                throw new DbException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }
}
