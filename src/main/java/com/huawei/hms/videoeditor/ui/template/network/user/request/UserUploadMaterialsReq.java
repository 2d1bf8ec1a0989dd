/*
 * Requests a creator's own uploaded materials, filtered by a type string and a list of state codes
 * and paged by pageNum and pageSize. The path is fixed in the constructor, and toString quotes
 * type and prints states as a list.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

public class UserUploadMaterialsReq extends BaseEvent {
    private String type;

    private int pageNum;

    private int pageSize;

    /**
     * Integer state codes to filter on. The list is stored by reference and is null until
     * setStates is called.
     */
    private List<Integer> states;

    public UserUploadMaterialsReq() {
        super("/v1/petalvideoeditor/client/creator/material/list");
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Integer> getStates() {
        return states;
    }

    public String getType() {
        return type;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStates(List<Integer> states) {
        this.states = states;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "UserUploadMaterialsReq{" + "type='" + type + '\'' + ", pageNum=" + pageNum
                + ", pageSize=" + pageSize + ", states=" + states + '}';
    }
}
