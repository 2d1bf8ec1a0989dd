/*
 * Request event that only fixes the batch-query endpoint path passed to BaseEvent.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class PetalActivityColumnEvent extends BaseEvent {
    /**
     * 构造函数
     */
    public PetalActivityColumnEvent() {
        super("/v1/petalvideoeditor/client/activity/batch-query");
    }
}
