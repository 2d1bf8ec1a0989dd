/*
 * Describes one model query: name, accuracy level, model level and status are set at construction,
 * plus a fixed source. The class has no getters or setters, so toString is the only read of these
 * fields shown here.
 */
package com.huawei.hms.videoeditor.ai.imageedit.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

public class ModelQueryRequest {

    /**
     * 模型名字
     */
    @KeepOriginal private String modelName;

    /**
     * 模型来源
     */
    @KeepOriginal private String modelSource = "imageedit-plg";

    /**
     * 精度版本
     */
    @KeepOriginal private String modelAccuracyLevel;

    /**
     * 模型等级
     */
    @KeepOriginal private int modelLevel;

    /**
     * 状态
     */
    @KeepOriginal private int status;

    /**
     * modelSource is not a parameter, so every request carries the fixed "imageedit-plg" source.
     */
    public ModelQueryRequest(
            String modelName, String modelAccuracyLevel, int modelLevel, int status) {
        this.modelName = modelName;
        this.modelAccuracyLevel = modelAccuracyLevel;
        this.modelLevel = modelLevel;
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints all five fields and quotes the three strings, for example
        // modelSource='imageedit-plg', and modelAccuracyLevel='null' when the level was passed as
        // null.
        return "ModelQueryRequest{"
                + "modelName='"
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
