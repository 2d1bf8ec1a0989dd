/*
 * Maps the trust-list reply to TrustListResp and sends an empty data body. The constructor
 * switches off the inherited isNeedLoginToken flag.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.trustlist;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class TrustListConverter extends BaseCloudTokenConverter<TrustListEvent, TrustListResp> {

    public TrustListConverter() {
        isNeedLoginToken = false;
    }

    @Override
    public TrustListEvent addParameter(TrustListEvent templateListEvent) {
        return null;
    }

    @Override
    public TrustListResp convert(Object data) {
        // A null result from Gson is replaced by an empty TrustListResp, so callers get an object
        // whose string field is null rather than a null response.
        TrustListResp trustListResp = GsonUtils.fromJson(data, TrustListResp.class);
        if (trustListResp == null) {
            return new TrustListResp();
        }
        return trustListResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(TrustListEvent trustListEvent) {
        return new HwJsonObjectUtil();
    }
}
