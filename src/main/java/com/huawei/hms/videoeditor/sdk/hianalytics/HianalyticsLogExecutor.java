package com.huawei.hms.videoeditor.sdk.hianalytics;

/**
 * The analytics reporter's account: the user id the events are reported for ("" when signed out).
 * Events go through {@link HianalyticsLogProvider}.
 */
public enum HianalyticsLogExecutor {
    INSTANCE;

    private volatile String userId = "";

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getUserId() {
        return userId;
    }
}
