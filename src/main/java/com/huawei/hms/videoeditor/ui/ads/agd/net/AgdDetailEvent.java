/*
 * Carries the fields of one ad-detail request: a request id and an api version as strings, and
 * four nested beans for the ad slot, device, network and media app. Every field starts null and is
 * filled through its setter before the event is sent. AgdDetailConverter reads each of them back
 * through the getters to build the request body.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.net;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdSlot;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.DeviceInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.MediaInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.NetworkInfo;

/**
 * Request for the app-gallery (AGD) ads of one ad slot, with the device, network and app it is shown in.
 */
public class AgdDetailEvent extends BaseEvent {
    private String requestId;

    private String apiVersion;

    private AdSlot adSlot;

    private DeviceInfo deviceInfo;

    private NetworkInfo networkInfo;

    private MediaInfo mediaInfo;

    public AgdDetailEvent() {
        // Passes the relative path of the ad-detail endpoint to BaseEvent, so every event of this
        // class goes to that same path.
        super("/v1/petalvideoeditor/client/agd/ad-detail");
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
