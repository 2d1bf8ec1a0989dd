/*
 * Converts a ColumnContentListEvent into the body of a paged content-list request and converts the
 * reply into a ColumnContentListResp, for ColumnContentListReq. convert never returns null: it
 * falls back to an empty response when the reply is null or the parse yields null.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

public class ColumnContentListConverter extends BaseCloudConverter<ColumnContentListEvent, ColumnContentListResp> {
    private static final String TAG = "CutColumnContentListConverter";

    @Override
    public ColumnContentListResp convert(Object resp) {
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            return new ColumnContentListResp();
        }
        ColumnContentListResp getCutContentListResp = GsonUtils.fromJson(resp, ColumnContentListResp.class);
        if (getCutContentListResp == null) {
            getCutContentListResp = new ColumnContentListResp();
        }
        return getCutContentListResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(ColumnContentListEvent event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        if (StringUtil.isNotEmpty(event.getColumnId())) {
            body.put("columnId", event.getColumnId());
        }
        // Zero counts as unset, so offset 0 and count 0 are left out of the body; e.g. columnId
        // "x", offset 0, count 20 gives a body with only columnId and count.
        if (event.getOffset() != 0) {
            body.put("offset", event.getOffset());
        }
        if (event.getCount() != 0) {
            body.put("count", event.getCount());
        }
        return body;
    }

    @Override
    public ColumnContentListEvent addParameter(ColumnContentListEvent event) {
        return null;
    }
}
