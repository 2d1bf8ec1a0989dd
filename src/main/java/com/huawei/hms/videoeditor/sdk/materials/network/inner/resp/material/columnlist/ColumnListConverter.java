/*
 * Builds the body of a column-list request from the event's id list and parses the reply into a
 * ColumnListResp, for ColumnListReq. An empty id list leaves the body with no keys.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;

import java.util.List;

public class ColumnListConverter extends BaseCloudConverter<ColumnListEvent, ColumnListResp> {

    private static final String TAG = "ColumnListConverter";

    @Override
    public ColumnListResp convert(Object resp) {
        // A null result from GsonUtils.fromJson becomes an empty ColumnListResp, so convert does
        // not return null.
        ColumnListResp getColumnListResp = GsonUtils.fromJson(resp, ColumnListResp.class);
        if (getColumnListResp == null) {
            getColumnListResp = new ColumnListResp();
        }
        return getColumnListResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(ColumnListEvent event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        List<String> columnIdList = event.getIdList();
        if (ArrayUtil.isNotEmpty(columnIdList)) {
            // The list is copied into a String array sized to it, so ids ["a", "b"] go out as a
            // two-element array under idList.
            body.put("idList", columnIdList.toArray(new String[columnIdList.size()]));
        }
        return body;
    }

    @Override
    public ColumnListEvent addParameter(ColumnListEvent event) {
        return null;
    }
}
