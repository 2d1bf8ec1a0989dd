/*
 * Builds the recommended-query request body and parses its reply into RecommendQueryResp. Only
 * searchScene goes into the body, and the domain comes from GrsForAppManager by name. The call is
 * marked not user-level. Convert always returns an object, which is empty when the reply is null
 * or parsing gives null.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.recommend;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

public class RecommendQueryConverter extends BaseCloudAuthConverter<RecommendQueryEvent, RecommendQueryResp> {
    private static final String TAG = "RecommendQueryConverter";

    @Override
    public RecommendQueryResp convert(Object resp) {
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            return new RecommendQueryResp();
        }
        // resp is an Object, so GsonUtils decides how it is read; a null result is replaced below
        // with an empty response.
        RecommendQueryResp searchContentResp = GsonUtils.fromJson(resp, RecommendQueryResp.class);
        return searchContentResp == null ? new RecommendQueryResp() : searchContentResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(RecommendQueryEvent t) {
        HwJsonObjectUtil searchContentReq = new HwJsonObjectUtil();
        searchContentReq.put("searchScene", t.getSearchScene());
        return searchContentReq;
    }

    @Override
    public RecommendQueryEvent addParameter(RecommendQueryEvent searchContentEvent) {
        return null;
    }

    @Override
    public String getDomain() {
        return GrsForAppManager.getInstance().getDomainByName("TutorialsUrl");
    }

    @Override
    public boolean isUserLevel(RecommendQueryEvent t) {
        return false;
    }
}
