package com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Flag bit event, no parameter passing is required, and only the flag bit status return is declared
 */
@KeepOriginal
public class SwitchStatusEvent extends BaseEvent {
    /**
     * The event has no fields, so every instance requests the same fixed path.
     */
    private static final String SWITCH_STATUS_URL = "/v1/petalvideoeditor/manage/common/function/permissionList";

    public SwitchStatusEvent() {
        super(SWITCH_STATUS_URL);
    }
}
