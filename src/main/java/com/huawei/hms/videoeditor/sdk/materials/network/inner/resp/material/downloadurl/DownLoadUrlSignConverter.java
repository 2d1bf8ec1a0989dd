/*
 * Builds the body of a signed download URL request from a DownLoadUrlSignEvent and parses the
 * reply into a DownLoadUrlResp. Each of the five event values is added only when StringUtil
 * reports it non-empty. convert replaces a null reply or a null parse result with an empty
 * response.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

public class DownLoadUrlSignConverter extends BaseCloudConverter<DownLoadUrlSignEvent, DownLoadUrlResp> {

    private static final String TAG = "DownLoadUrlSignConverter";

    @Override
    public DownLoadUrlSignEvent addParameter(DownLoadUrlSignEvent event) {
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
    public HwJsonObjectUtil getDataBody(DownLoadUrlSignEvent event) {
        HwJsonObjectUtil dataBody = new HwJsonObjectUtil();
        // Each key matches its event value except the timestamp, which is read through getTm and
        // sent as ts. For example, with code c and signature s set and the rest empty, the body
        // holds only code and signature.
        if (!StringUtil.isEmpty(event.getAuthResult())) {
            dataBody.put("authResult", event.getAuthResult());
        }
        if (!StringUtil.isEmpty(event.getCode())) {
            dataBody.put("code", event.getCode());
        }
        if (!StringUtil.isEmpty(event.getTm())) {
            dataBody.put("ts", event.getTm());
        }
        if (!StringUtil.isEmpty(event.getValidPeriod())) {
            dataBody.put("validPeriod", event.getValidPeriod());
        }
        if (!StringUtil.isEmpty(event.getSignature())) {
            dataBody.put("signature", event.getSignature());
        }
        return dataBody;
    }
}
