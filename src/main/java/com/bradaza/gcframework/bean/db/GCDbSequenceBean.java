package com.bradaza.gcframework.bean.db;

/**
 * A row of SQLite's own sqlite_sequence table: the largest AUTOINCREMENT id (seq) handed out in the
 * table called name.
 */
public class GCDbSequenceBean {
    /** The table this bean is read from; SQLite keeps it, so it is never created. */
    public static final String TABLE_NAME = "sqlite_sequence";

    private String name;
    private long seq;

    public long getSeq() {
        return seq;
    }
}
