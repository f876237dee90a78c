package com.bradaza.gcframework.db.type;

/**
 * The SQLite storage classes a column can be declared with; the name is used as the column type.
 */
public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
