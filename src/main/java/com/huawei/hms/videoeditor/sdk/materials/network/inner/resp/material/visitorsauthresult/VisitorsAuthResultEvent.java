/*
 * Carries the material id, strategy tag and type for the visitor usage endpoint, whose path it
 * passes to BaseEvent.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.visitorsauthresult;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class VisitorsAuthResultEvent extends BaseEvent {
    /**
     * The fields are public, so they can be set directly as well as through the setters. The
     * getters drop the visitor prefix, and the converter reads only the getters.
     */
    public String visitorsMaterialId;
    public String visitorStrategyTag;
    public int visitorType;

    public VisitorsAuthResultEvent() {
        super("/v1/petalvideoeditor/orderAuth/visitors/product/usage");
    }

    public String getMaterialId() {
        return visitorsMaterialId;
    }

    public String getStrategyTag() {
        return visitorStrategyTag;
    }

    public int getType() {
        return visitorType;
    }

    public void setMaterialId(String visitorsMaterialId) {
        this.visitorsMaterialId = visitorsMaterialId;
    }

    public void setStrategyTag(String visitorStrategyTag) {
        this.visitorStrategyTag = visitorStrategyTag;
    }

    public void setType(int visitorType) {
        this.visitorType = visitorType;
    }
}
