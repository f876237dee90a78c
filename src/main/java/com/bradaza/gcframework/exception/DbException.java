package com.bradaza.gcframework.exception;

/**
 * A failure of the local database: a statement SQLite refused, or a bean it could not map.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
