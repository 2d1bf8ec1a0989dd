/*
 * Request body for a model query; DownloadManager serializes it with Gson, so the field names
 * become the JSON keys.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * 模型请求体
 */
public class ModelQueryRequest {
    /**
     * 模型名称
     */
    @KeepOriginal
    private String modelName;

    /**
     * Fixed source tag sent in every request; no constructor argument or setter changes it.
     */
    @KeepOriginal
    private String modelSource = "waterwalk-plg";

    @KeepOriginal
    private String modelAccuracyLevel;


    @KeepOriginal
    private int modelLevel;

    @KeepOriginal
    private int status;

    /**
     * DownloadManager passes the CpuTypeDetector phone type as the accuracy level and 1 for both
     * modelLevel and status.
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
