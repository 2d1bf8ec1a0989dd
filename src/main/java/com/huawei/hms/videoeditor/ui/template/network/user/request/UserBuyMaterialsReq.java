/*
 * Holds a token, page size and number, a start and end time, and a type string for the
 * purchased-material query path set in the constructor. Unlike most requests here it declares no
 * toString, so printing it uses whatever toString it inherits.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class UserBuyMaterialsReq extends BaseEvent {
    private String token;
    private int pageSize;
    private int pageNum;
    /**
     * startTime and endTime are longs that default to 0. Nothing here checks that startTime comes
     * before endTime.
     */
    private long startTime;
    private long endTime;
    private String type;

    public UserBuyMaterialsReq() {
        super("/v1/petalvideoeditor/orderAuth/my/material");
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
