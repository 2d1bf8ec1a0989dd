/*
 * Holds the parsed user information reply: the inherited base response fields plus the list of
 * CpInfo entries, each with its own SourceInfo list.
 */
package com.huawei.videoeditor.generate.hnc.userinfo;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudHncResp;

import java.util.List;

public class HncGetUserInfoResp extends BaseCloudHncResp {

    private List<CpInfo> cpInfos;

    public List<CpInfo> getCpInfos() {
        return cpInfos;
    }

    public void setCpInfos(List<CpInfo> cpInfos) {
        this.cpInfos = cpInfos;
    }
}
