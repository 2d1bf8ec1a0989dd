/*
 * Uses the same field set as the purchase request (token, page size and number, a time window and
 * a type) but is paired with the favorites list path in its constructor. No toString is declared,
 * so its values are not printed field by field.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class UserLikeMaterialsReq extends BaseEvent {
    /**
     * The token is stored as given. Neither it nor the time window fields are validated or
     * combined in this class.
     */
    private String token;
    private int pageSize;
    private int pageNum;
    private long startTime;
    private long endTime;
    private String type;

    public UserLikeMaterialsReq() {
        super("/v1/petalvideoeditor/up/favorites/list");
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }
}
