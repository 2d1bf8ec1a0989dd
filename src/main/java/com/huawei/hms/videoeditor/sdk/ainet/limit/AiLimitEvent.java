/*
 * Request for the monthly usage limit of one AI type, bound to the usage-limit path.
 * AiManager.getAiLimit sends it and answers with an AiLimitResp.
 */
package com.huawei.hms.videoeditor.sdk.ainet.limit;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AiLimitEvent extends BaseEvent {
    private String aiType;

    public AiLimitEvent() {
        super("/v1/petalvideoeditor/user/ai/usage/limit");
    }

    public String getAiType() {
        return aiType;
    }

    public void setAiType(String aiType) {
        this.aiType = aiType;
    }
}
