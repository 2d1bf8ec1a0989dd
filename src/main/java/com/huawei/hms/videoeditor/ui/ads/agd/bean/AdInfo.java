/*
 * Pairs an ad identifier with its MaterialMeta, which carries the creative, the app details and
 * the tracking links; the material stays null until setMaterial is called.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

public class AdInfo {
    private String adId;

    private MaterialMeta material;

    public String getAdId() {
        return adId;
    }

    public MaterialMeta getMaterial() {
        return material;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setMaterial(MaterialMeta material) {
        this.material = material;
    }
}
