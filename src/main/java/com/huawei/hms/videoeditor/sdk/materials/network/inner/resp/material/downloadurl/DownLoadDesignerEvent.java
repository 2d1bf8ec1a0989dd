/*
 * Carries the single code value that DownLoadDesignerConverter sends, and hands a fixed path
 * string to BaseEvent when constructed.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class DownLoadDesignerEvent extends BaseEvent {

    private String code;

    public DownLoadDesignerEvent() {
        super("/v1/petalvideoeditor/client/creator/material/downloadUrl");
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
