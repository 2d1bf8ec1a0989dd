/*
 * Holds the fields of a model query: name, accuracy level, level and status, all set by the
 * constructor. A source field starts as "audiobeat-plg". Within this class only toString reads the
 * fields.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.data;

import com.huawei.hms.videoeditor.ai.sdk.audiobeat.a.StringBuilderHelper;

public class ModelQueryRequest {
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    private String modelName;

    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    private String modelSource = "audiobeat-plg";

    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    private String modelAccuracyLevel;

    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    private int modelLevel;

    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    private int status;

    public ModelQueryRequest(String modelName, String modelAccuracyLevel, int modelLevel, int status) {
        this.modelName = modelName;
        this.modelAccuracyLevel = modelAccuracyLevel;
        this.modelLevel = modelLevel;
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = StringBuilderHelper.newBuilder("ModelQueryRequest{")
                .append("modelName='").append(modelName).append('\'')
                .append(", modelSource='").append(modelSource).append('\'')
                .append(", modelAccuracyLevel='").append(modelAccuracyLevel).append('\'')
                .append(", modelLevel=").append(modelLevel).append(", status=").append(status)
                .append('}');

        return stringBuilder.toString();
    }
}
