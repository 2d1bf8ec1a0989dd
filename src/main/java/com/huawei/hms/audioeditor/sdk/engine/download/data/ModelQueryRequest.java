/*
 * Holds the body of a model query that Gson turns into JSON, with each field name as a key;
 * modelSource is fixed to "audioeditorkit" by its initializer, and the constructor fills the other
 * four fields.
 */
package com.huawei.hms.audioeditor.sdk.engine.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

public class ModelQueryRequest {
    @KeepOriginal
    private String modelSource = "audioeditorkit";

    @KeepOriginal
    private String modelName;

    @KeepOriginal
    private String modelAccuracyLevel;

    @KeepOriginal
    private int modelLevel;

    @KeepOriginal
    private int status;

    /**
     * DownloadManager passes the model level as modelLevel and 1 as status.
     */
    public ModelQueryRequest(String modelName, String modelAccuracyLevel, int modelLevel, int status) {
        this.modelName = modelName;
        this.modelAccuracyLevel = modelAccuracyLevel;
        this.modelLevel = modelLevel;
        this.status = status;
    }

    @Override
    public String toString() {
        return "ModelQueryRequest{" +
                "modelName='" + modelName + '\'' +
                ", modelSource='" + modelSource + '\'' +
                ", modelAccuracyLevel='" + modelAccuracyLevel + '\'' +
                ", modelLevel=" + modelLevel +
                ", status=" + status +
                '}';
    }

}
