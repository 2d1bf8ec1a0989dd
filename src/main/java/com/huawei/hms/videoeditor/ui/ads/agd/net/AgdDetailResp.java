package com.huawei.hms.videoeditor.ui.ads.agd.net;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdInfo;
import java.util.List;

/**
 * The ads the AGD server returns for a slot; empty when it delivers none.
 */
public class AgdDetailResp extends BaseCloudResp {
    private List<AdInfo> adInfos;

    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    public void setAdInfos(List<AdInfo> adInfos) {
        this.adInfos = adInfos;
    }

    @Override
    public String toString() {
        return "AgdDetailResp{adInfos=" + adInfos + '}';
    }
}
