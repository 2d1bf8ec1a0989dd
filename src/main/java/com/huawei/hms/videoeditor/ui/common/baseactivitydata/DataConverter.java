/*
 * Converts the version-check exchange: it sends an empty JSON body and turns the server reply into
 * a VersionVerifyResp, and convert never returns null.
 */
package com.huawei.hms.videoeditor.ui.common.baseactivitydata;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class DataConverter extends BaseCloudTokenConverter<VersionVerifyEvent, VersionVerifyResp> {
    private static final String TAG = "DataConverter";

    public DataConverter() {
        // Clears the inherited isNeedLoginToken flag for this request type.
        isNeedLoginToken = false;
    }

    @Override
    public HwJsonObjectUtil getDataBody(VersionVerifyEvent event) {
        return new HwJsonObjectUtil();
    }

    @Override
    public VersionVerifyResp convert(Object resp) {
        // A null reply and a failed parse both give a fresh VersionVerifyResp, so callers can read
        // isDisabled without a null check.
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            return new VersionVerifyResp();
        }
        VersionVerifyResp verifyResp = GsonUtils.fromJson(resp, VersionVerifyResp.class);
        if (verifyResp == null) {
            return new VersionVerifyResp();
        }
        return verifyResp;
    }

    @Override
    public VersionVerifyEvent addParameter(VersionVerifyEvent event) {
        return null;
    }
}
