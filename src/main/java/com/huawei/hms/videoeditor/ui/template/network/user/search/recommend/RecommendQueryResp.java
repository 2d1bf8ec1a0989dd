/*
 * Reply for recommended queries: GsonUtils fills queryInfoList from the server reply. It stays
 * null when the field is absent or when the converter substitutes an empty response, so callers
 * need a null check before iterating.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.recommend;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.RecommendQueryInfo;

import java.util.List;

public class RecommendQueryResp extends BaseCloudResp {
    private List<RecommendQueryInfo> queryInfoList;

    public List<RecommendQueryInfo> getQueryInfoList() {
        return queryInfoList;
    }

    public void setQueryInfoList(List<RecommendQueryInfo> queryInfoList) {
        this.queryInfoList = queryInfoList;
    }

    @Override
    public String toString() {
        return "RecommendQueryResp{" + "queryInfoList=" + queryInfoList + '}';
    }
}
