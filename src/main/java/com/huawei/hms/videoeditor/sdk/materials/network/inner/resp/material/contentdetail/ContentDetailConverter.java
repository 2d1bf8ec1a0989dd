/*
 * Builds the request body for a content detail lookup and turns the server reply into a
 * ContentDetailResp. getDataBody sends the event's id list as a string array. convert parses the
 * reply with GsonUtils and returns an empty response instead of null when the reply or the parse
 * result is null.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;

public class ContentDetailConverter extends BaseCloudConverter<ContentDetailEvent, ContentDetailResp> {

    private static final String TAG = "ContentDetailConverter";

    @Override
    public ContentDetailEvent addParameter(ContentDetailEvent event) {
        return null;
    }

    @Override
    public ContentDetailResp convert(Object resp) {
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            return new ContentDetailResp();
        }
        ContentDetailResp contentDetailResp = GsonUtils.fromJson(resp, ContentDetailResp.class);
        return contentDetailResp == null ? new ContentDetailResp() : contentDetailResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(ContentDetailEvent event) {
        HwJsonObjectUtil bodyJson = new HwJsonObjectUtil();
        // When ArrayUtil reports the list empty, the body goes out with no idList key. Otherwise
        // the list is copied into a String array sized to it, so ids a and b become a two-element
        // array under idList.
        if (ArrayUtil.isNotEmpty(event.getIdList())) {
            bodyJson.put("idList", event.getIdList().toArray(new String[event.getIdList().size()]));
        }
        return bodyJson;
    }
}
