package com.bradaza.gcframework.bean.db;

/**
 * A stored package (app list) record, posted to the app-list URL.
 */
public class GCDbPackageBean {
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
