/*
 * Holds the fields of one model query that Gson turns into the JSON request body. modelSource
 * keeps its initializer value, and the constructor sets the other four once, with no setters.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

public class ModelQueryRequest {
    @KeepOriginal
    private String modelSource = "videoselection-plg";

    @KeepOriginal
    private String modelName;

    @KeepOriginal
    private String modelAccuracyLevel;

    @KeepOriginal
    private int modelLevel;

    @KeepOriginal
    private int status;

    /**
     * Values are stored as given. DownloadManager passes the device phone type as the accuracy
     * level, 2 as modelLevel and 1 as status.
     */
    public ModelQueryRequest(String modelName, String modelAccuracyLevel, int modelLevel, int status) {
        this.modelName = modelName;
        this.modelAccuracyLevel = modelAccuracyLevel;
        this.modelLevel = modelLevel;
        this.status = status;
    }

    @Override
    public String toString() {
        return "ModelQueryRequest{" + "modelName='"
            + modelName
            + '\''
            + ", modelSource='"
            + modelSource
            + '\''
            + ", modelAccuracyLevel='"
            + modelAccuracyLevel
            + '\''
            + ", modelLevel="
            + modelLevel
            + ", status="
            + status
            + '}';
    }
}
