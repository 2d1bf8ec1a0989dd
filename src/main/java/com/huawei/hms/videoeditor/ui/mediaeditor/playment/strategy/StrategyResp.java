/*
 * Response carrying the StrategyInfo list parsed by StrategyConverter, on top of the fields of
 * BaseCloudResp.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public class StrategyResp extends BaseCloudResp {

    /**
     * Stays null when the reply was not a JsonElement.
     */
    private List<StrategyInfo> mStrategyInfoList;

    public List<StrategyInfo> getStrategyInfoList() {
        return mStrategyInfoList;
    }

    public void setStrategyInfoList(List<StrategyInfo> strategyInfoList) {
        mStrategyInfoList = strategyInfoList;
    }

}
