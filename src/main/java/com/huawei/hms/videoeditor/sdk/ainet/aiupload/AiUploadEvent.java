/*
 * Request for reporting how many times an AI feature was used: an AI type and a used count, bound
 * to the usage-report path given to the base event. AiManager.uploadAiUsedCount sends it and
 * returns the reply as an AiLimitResp.
 */
package com.huawei.hms.videoeditor.sdk.ainet.aiupload;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AiUploadEvent extends BaseEvent {
    private String aiType;

    private int aiUsedCount;

    public AiUploadEvent() {
        super("/v1/petalvideoeditor/user/ai/usage/report");
    }

    public String getAiType() {
        return aiType;
    }

    public int getAiUsedCount() {
        return aiUsedCount;
    }

    public void setAiType(String aiType) {
        this.aiType = aiType;
    }

    public void setAiUsedCount(int aiUsedCount) {
        this.aiUsedCount = aiUsedCount;
    }
}
