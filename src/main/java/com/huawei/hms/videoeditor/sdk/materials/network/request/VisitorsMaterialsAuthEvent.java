/*
 * Holds the same three values as MaterialsAuthEvent (material id, strategy tag and integer type),
 * with accessors prefixed by Visitors. The fields are also public, so setVisitorsType(3) and a
 * direct assignment of 3 to type change the same value.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class VisitorsMaterialsAuthEvent {
    /**
     * 素材ID
     */
    public String materialId;

    /**
     * 策略标识
     */
    public String strategyTag;

    /**
     * 素材类型
     */
    public int type;

    public String getVisitorsMaterialId() {
        return materialId;
    }

    public String getVisitorsStrategyTag() {
        return strategyTag;
    }

    public int getVisitorsType() {
        return type;
    }

    public void setVisitorsMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setVisitorsStrategyTag(String strategyTag) {
        this.strategyTag = strategyTag;
    }

    public void setVisitorsType(int type) {
        this.type = type;
    }
}
