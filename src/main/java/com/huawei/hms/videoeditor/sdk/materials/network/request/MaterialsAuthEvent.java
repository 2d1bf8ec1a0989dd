/*
 * Request parameters for authenticating one material: its id, a strategy tag and an integer type.
 * The fields are public and also have getters and setters, so both paths read and write the same
 * values. type defaults to 0.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class MaterialsAuthEvent {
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

    public String getMaterialId() {
        return materialId;
    }

    public String getStrategyTag() {
        return strategyTag;
    }

    public int getType() {
        return type;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setStrategyTag(String strategyTag) {
        this.strategyTag = strategyTag;
    }

    public void setType(int type) {
        this.type = type;
    }
}
