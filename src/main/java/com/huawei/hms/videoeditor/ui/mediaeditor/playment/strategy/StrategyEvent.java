/*
 * Request event carrying the strategy tag; the constructor hands BaseEvent its fixed endpoint
 * path, and StrategyConverter copies the tag into the body.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class StrategyEvent extends BaseEvent {
    private String strategyTag;
    public StrategyEvent() {
        super("/v1/petalvideoeditor/orderAuth/product/tag");
    }

    public String getStrategyTag() {
        return strategyTag;
    }

    public void setStrategyTag(String strategyTag) {
        this.strategyTag = strategyTag;
    }
}
