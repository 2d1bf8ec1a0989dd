package com.huawei.hms.videoeditor.ai.sdk.faceprivacy.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Request body for querying a downloadable model.
 */
public class ModelQueryRequest {
    /**
     * modelSource is fixed here and is not a constructor argument, so every request built from
     * this class carries the same source value.
     */
    @KeepOriginal
    private String modelSource = "faceprivacy-plg";

    @KeepOriginal
    private String modelName;

    @KeepOriginal
    private String modelAccuracyLevel;

    @KeepOriginal
    private int modelLevel;

    @KeepOriginal
    private int status;

    /**
     * Request Body
     *
     * @param modelName name of the model
     * @param modelAccuracyLevel accuracy level of the model
     * @param modelLevel level of the model
     * @param status model status
     */
    public ModelQueryRequest(String modelName, String modelAccuracyLevel, int modelLevel, int status) {
        // No argument is checked; null strings are kept as given and show up as 'null' in
        // toString.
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
