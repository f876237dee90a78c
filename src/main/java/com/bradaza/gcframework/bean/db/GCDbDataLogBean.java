package com.bradaza.gcframework.bean.db;

/**
 * A stored data log: data is posted to the data URL with dataType as its last path segment.
 */
public class GCDbDataLogBean {
    private Long id;
    private String data;
    private String dataType;

    public Long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
