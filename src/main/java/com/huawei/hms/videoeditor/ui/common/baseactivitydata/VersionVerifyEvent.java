/*
 * Request event for the client version check; its constructor fixes the server path.
 */
package com.huawei.hms.videoeditor.ui.common.baseactivitydata;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class VersionVerifyEvent extends BaseEvent {

    public VersionVerifyEvent() {
        super("/v1/petalvideoeditor/client/version/verify");
    }
}
