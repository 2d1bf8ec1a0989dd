/*
 * Holds the fields of a model query that DownloadManager serializes with Gson into the request
 * body; toString renders the same fields for logging.
 */
package com.huawei.hms.videoeditor.ai.sdk.beauty.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.filters.LogMessageBuilder;

public class ModelQueryRequest {
    /**
     * The constructor does not set this field, so every request carries this fixed source value.
     */
    @KeepOriginal
    private String modelSource = "beauty-plg";

    @KeepOriginal
    private String modelName;

    @KeepOriginal
    private String modelAccuracyLevel;

    /**
     * DownloadManager passes 2 here and 1 for status.
     */
    @KeepOriginal
    private int modelLevel;

    @KeepOriginal
    private int status;

    /**
     * create ModelQueryRequest with modelName, modelAccuracyLevel, modelLevel and status param
     *
     * @param modelName
     * @param modelAccuracyLevel
     * @param modelLevel
     * @param status
     */
    public ModelQueryRequest(String modelName, String modelAccuracyLevel, int modelLevel, int status) {
        this.modelName = modelName;
        this.modelAccuracyLevel = modelAccuracyLevel;
        this.modelLevel = modelLevel;
        this.status = status;
    }

    @Override
    public String toString() {
        // The field order differs from the declaration order: modelName is printed before
        // modelSource.
        final StringBuilder sb = LogMessageBuilder.newBuilder("ModelQueryRequest{");
        sb.append("modelName='").append(modelName).append('\'');
        sb.append(", modelSource='").append(modelSource).append('\'');
        sb.append(", modelAccuracyLevel='").append(modelAccuracyLevel).append('\'');
        sb.append(", modelLevel=").append(modelLevel);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }
}
