/*
 * Holds two identifiers, detailId and partnerId, that AdAppInfo exposes through getDownloadParam;
 * both stay null until set and are not validated.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

public class DownloadParam {
    private String detailId;

    private String partnerId;

    public String getDetailId() {
        return detailId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
