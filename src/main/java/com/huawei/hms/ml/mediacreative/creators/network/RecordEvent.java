/*
 * Carries no fields; it only binds the records request to its fixed endpoint path.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class RecordEvent extends BaseEvent {
    public RecordEvent() {
        super("/v1/petalvideoeditor/user/creator/application-records");
    }
}
