/*
 * Builds the body for a content download URL request from the event's id and targetId, and parses
 * the reply into a DownLoadUrlResp. Each id field is added only when StringUtil reports it
 * non-empty. convert substitutes an empty response for a null reply or a null parse result.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

public class DownLoadUrlConverter extends BaseCloudConverter<DownLoadUrlEvent, DownLoadUrlResp> {

    private static final String TAG = "DownLoadUrlConverter";

    @Override
    public DownLoadUrlEvent addParameter(DownLoadUrlEvent event) {
        return null;
    }

    @Override
    public DownLoadUrlResp convert(Object resp) {
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            return new DownLoadUrlResp();
        }
        DownLoadUrlResp downLoadUrlResp = GsonUtils.fromJson(resp, DownLoadUrlResp.class);
        return downLoadUrlResp == null ? new DownLoadUrlResp() : downLoadUrlResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(DownLoadUrlEvent event) {
        HwJsonObjectUtil dataBody = new HwJsonObjectUtil();
        // For example, with id x and an empty targetId the body holds only id x, and with both
        // empty nothing is put into it.
        if (!StringUtil.isEmpty(event.getId())) {
            dataBody.put("id", event.getId());
        }
        if (!StringUtil.isEmpty(event.getTargetId())) {
            dataBody.put("targetId", event.getTargetId());
        }
        return dataBody;
    }
}
