package com.bradaza.gcframework.bean.db;

/**
 * One request for the database and upload threads: what to do (actionType), which kind of log
 * (sendLogType) and the stored bean it is about.
 */
public class GCDbThreadBean {
    private String actionType;
    private String sendLogType;
    private Object gcDbBaseBean;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getSendLogType() {
        return sendLogType;
    }

    public void setSendLogType(String sendLogType) {
        this.sendLogType = sendLogType;
    }

    public Object getGcDbBaseBean() {
        return gcDbBaseBean;
    }

    public void setGcDbBaseBean(Object gcDbBaseBean) {
        this.gcDbBaseBean = gcDbBaseBean;
    }
}
