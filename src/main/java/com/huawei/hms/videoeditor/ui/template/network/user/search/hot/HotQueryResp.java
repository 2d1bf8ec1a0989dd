/*
 * Reply holding the list of hot search keywords, filled through GsonUtils from the server reply;
 * queryList stays null when the reply lacks it, including in the empty response the converter
 * builds on failure.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.hot;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.QueryVo;

import java.util.List;

public class HotQueryResp extends BaseCloudResp {
    /**
     * List of search keywords
     */
    private List<QueryVo> queryList;

    public List<QueryVo> getQueryList() {
        return queryList;
    }

    public void setQueryList(List<QueryVo> queryList) {
        this.queryList = queryList;
    }

    @Override
    public String toString() {
        return "HotQueryResp{" + "queryList=" + queryList + '}';
    }
}
