/*
 * Builds the JSON body for the hot-query request and turns the server reply into a HotQueryResp.
 * The request side sends only the event's searchScene. The reply side parses whatever object
 * arrives through GsonUtils and never returns null, so callers can read fields without a null
 * check on the response itself.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.hot;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

public class HotQueryConverter extends BaseCloudAuthConverter<HotQueryEvent, HotQueryResp> {
    private static final String TAG = "HotQueryConverter";

    @Override
    public HotQueryResp convert(Object resp) {
        // A null reply is logged and mapped to an empty response rather than passed on.
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            return new HotQueryResp();
        }
        HotQueryResp searchContentResp = GsonUtils.fromJson(resp, HotQueryResp.class);
        // If parsing gives null, an empty HotQueryResp stands in, so its queryList is null.
        return searchContentResp == null ? new HotQueryResp() : searchContentResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(HotQueryEvent t) {
        HwJsonObjectUtil searchContentReq = new HwJsonObjectUtil();
        searchContentReq.put("searchScene", t.getSearchScene());
        return searchContentReq;
    }

    @Override
    public HotQueryEvent addParameter(HotQueryEvent searchContentEvent) {
        return null;
    }

    @Override
    public String getDomain() {
        return GrsForAppManager.getInstance().getDomainByName("TutorialsUrl");
    }

    @Override
    public boolean isUserLevel(HotQueryEvent t) {
        return false;
    }
}
