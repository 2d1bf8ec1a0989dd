package com.huawei.hms.videoeditor.sdk.hianalytics;

/**
 * What the material requests of the moment tell the analytics events: the category asked for, when the request
 * started and succeeded, and whether columns and contents came from the network or the cache.
 */
public final class DottingBean {
    private static final DottingBean INSTANCE = new DottingBean();

    private volatile String categoryId = "";

    private volatile long requestStartTime;

    private volatile long requestSuccessTime;

    private volatile boolean columnFromNetwork;

    private volatile boolean contentFromNetwork;

    private DottingBean() {
    }

    public static DottingBean getInstance() {
        return INSTANCE;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public long getRequestSuccessTime() {
        return requestSuccessTime;
    }

    public void setRequestSuccessTime(long requestSuccessTime) {
        this.requestSuccessTime = requestSuccessTime;
    }

    public boolean getColumnFromNetwork() {
        return columnFromNetwork;
    }

    public void setColumnFromNetwork(boolean columnFromNetwork) {
        this.columnFromNetwork = columnFromNetwork;
    }

    public boolean getContentFromNetwork() {
        return contentFromNetwork;
    }

    public void setContentFromNetwork(boolean contentFromNetwork) {
        this.contentFromNetwork = contentFromNetwork;
    }
}
