/*
 * Holds the id, targetId and authResult of a download URL request and hands a fixed path string to
 * BaseEvent on construction. toString prints id and targetId and leaves out authResult.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class DownLoadUrlEvent extends BaseEvent {

    private String authResult;
    private String id;
    private String targetId;

    @Override
    public String toString() {
        return "DownLoadUrlEvent{" +
                "id='" + id + '\'' +
                ", targetId='" + targetId + '\'' +
                '}';
    }

    /**
     * Every instance gets the same path; only the fields set afterwards differ between requests.
     */
    public DownLoadUrlEvent() {
        super("/v1/videoeditor/download/cutContentUrl");
    }

    public String getAuthResult() {
        return authResult;
    }

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setAuthResult(String authResult) {
        this.authResult = authResult;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

}
