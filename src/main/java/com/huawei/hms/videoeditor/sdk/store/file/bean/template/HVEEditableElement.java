/*
 * Carries one replaceable element of a template: its asset type, its position (lane type, lane
 * order, order), its trim-in and trim-out points, its duration, its URL and a cut. Each setter
 * stores its value unchecked, and each getter returns it unchanged.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.template;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;

@KeepOriginal
public class HVEEditableElement {
    /**
     * HVEDataTemplateProperty.getEditableVIElements keeps only elements whose value here is 104 or
     * 102.
     */
    private int assetType;

    private long duration;

    /**
     * Read and written through getHVECut and setHVECut, which hold the object by reference.
     */
    private HVECut hveCut;

    private int laneOrder;

    private int laneType;

    private int order;

    private long trimIn;

    private long trimOut;

    private String url;

    public int getAssetType() {
        return assetType;
    }

    public long getDuration() {
        return duration;
    }

    public HVECut getHVECut() {
        return hveCut;
    }

    public int getLaneOrder() {
        return laneOrder;
    }

    public int getLaneType() {
        return laneType;
    }

    public int getOrder() {
        return order;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public String getUrl() {
        return url;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHVECut(HVECut hveCut) {
        this.hveCut = hveCut;
    }

    public void setLaneOrder(int laneOrder) {
        this.laneOrder = laneOrder;
    }

    public void setLaneType(int laneType) {
        this.laneType = laneType;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
