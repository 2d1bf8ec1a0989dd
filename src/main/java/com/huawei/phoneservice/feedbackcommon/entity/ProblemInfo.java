package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * What the feedback screens open with: the count of unread replies and whether the history is to be refreshed (1).
 */
public class ProblemInfo {
    private final int unreadCount;

    private int refresh;

    public ProblemInfo(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }
}
