/*
 * Typed reply of the trust-list call, carrying one string field on top of the common return code
 * and message.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.trustlist;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class TrustListResp extends BaseCloudResp {

    /**
     * Gson fills this by field name, so the JSON key must be "domainWhiteList", not the accessor
     * name.
     */
    private String domainWhiteList;

    /**
     * 获取domainWhiteList字段
     *
     * @return 安全的域列表参数字符串
     */
    public String getTrustListStr() {
        return this.domainWhiteList;
    }

    /**
     * 设置domainWhiteList字段
     *
     * @param trustListStr 安全的域列表参数字符串
     */
    public void setTrustListStr(String trustListStr) {
        this.domainWhiteList = trustListStr;
    }
}
