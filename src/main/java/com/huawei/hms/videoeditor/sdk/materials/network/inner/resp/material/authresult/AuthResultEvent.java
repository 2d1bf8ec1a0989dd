/*
 * Holds the parameters of one request: the material id, strategy tag and type that
 * AuthResultConverter writes into the body, and a flag that AuthResultConverter.isUserLevel
 * reports. The no-argument constructor fixes the path /v1/petalvideoeditor/orderAuth/product/usage
 * and sets the flag true, while the other constructor takes both from the caller.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.authresult;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class AuthResultEvent extends BaseEvent {
    /**
     * material Id
     */
    public String materialId;

    /**
     * strategy Tag
     */
    public String strategyTag;

    public int type;

    /**
     * Set only through a constructor and with no setter, so it keeps its value for the life of the
     * event.
     */
    private boolean isUserLevelInterface;

    public AuthResultEvent() {
        super("/v1/petalvideoeditor/orderAuth/product/usage");
        this.isUserLevelInterface = true;
    }

    public AuthResultEvent(String subpath, boolean isUserLevelInterface) {
        super(subpath);
        this.isUserLevelInterface = isUserLevelInterface;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getStrategyTag() {
        return strategyTag;
    }

    public int getType() {
        return type;
    }

    public boolean getUserLevelInterface() {
        return isUserLevelInterface;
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
