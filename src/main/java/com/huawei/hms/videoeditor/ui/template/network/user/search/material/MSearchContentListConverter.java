/*
 * Maps a material fuzzy-search event to its JSON body and the server reply to
 * MSearchContentListResp. Optional fields are written only when set: query when non-empty, and
 * paging values when non-zero. Sort, materialType and traceFlag go into every body. Like the other
 * search converters, convert never returns null and gives an empty response when the reply is null
 * or parses to null.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.material;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

public class MSearchContentListConverter extends BaseCloudAuthConverter<MSearchContentListEvent, MSearchContentListResp> {
    private static final String TAG = "MSearchContentListConverter";

    @Override
    public MSearchContentListResp convert(Object resp) {
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            return new MSearchContentListResp();
        }
        MSearchContentListResp searchContentResp = GsonUtils.fromJson(resp, MSearchContentListResp.class);
        return searchContentResp == null ? new MSearchContentListResp() : searchContentResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(MSearchContentListEvent t) {
        HwJsonObjectUtil searchContentReq = new HwJsonObjectUtil();
        // A null or empty query leaves the "query" key out of the body entirely.
        if (StringUtil.isNotEmpty(t.getQuery())) {
            searchContentReq.put("query", t.getQuery());
        }
        // Zero doubles as "unset" here. For example, pageSize 20 with pageNum 0 gives a body with
        // pageSize but no pageNum key. A negative value is still sent.
        if (t.getPageSize() != 0) {
            searchContentReq.put("pageSize", t.getPageSize());
        }
        if (t.getPageNum() != 0) {
            searchContentReq.put("pageNum", t.getPageNum());
        }
        // These three are put unconditionally, so an unset sort or traceFlag is sent as 0 and an
        // unset materialType is passed to put as null.
        searchContentReq.put("sort", t.getSort());
        searchContentReq.put("materialType", t.getMaterialType());
        searchContentReq.put("traceFlag", t.getTraceFlag());
        return searchContentReq;
    }

    @Override
    public MSearchContentListEvent addParameter(MSearchContentListEvent searchContentEvent) {
        return null;
    }

    @Override
    public String getDomain() {
        return GrsForAppManager.getInstance().getDomainByName("TutorialsUrl");
    }

    @Override
    public boolean isUserLevel(MSearchContentListEvent t) {
        return false;
    }
}
