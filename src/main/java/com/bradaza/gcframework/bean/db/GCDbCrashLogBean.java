package com.bradaza.gcframework.bean.db;

/**
 * A stored crash report: data is the report's JSON, id is given by the database on save.
 */
public class GCDbCrashLogBean {
    private Long id;
    private String data;

    public Long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
