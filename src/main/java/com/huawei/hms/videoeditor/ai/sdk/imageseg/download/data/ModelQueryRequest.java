/*
 * Describes one model query sent to the server. DownloadManager serializes it with Gson, so these
 * field names become the JSON keys.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.ai.imageseg.remote.MessageBuilder;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;

public class ModelQueryRequest {
    @KeepOriginal
    private String modelAccuracyLevel;

    @KeepOriginal
    private int modelLevel;

    @KeepOriginal
    private String modelName;

    /**
     * A fixed source tag sent with every request; no constructor or setter changes it.
     */
    @KeepOriginal
    private String modelSource = "imageseg-plg";

    @KeepOriginal
    private int status;

    public ModelQueryRequest(String modelName, String modelAccuracyLevel, int modelLevel) {
        this.modelName = modelName;
        this.modelAccuracyLevel = modelAccuracyLevel;
        this.modelLevel = modelLevel;
        // Every request built here carries status 1, and nothing else in the class writes that
        // field.
        this.status = 1;
    }

    public final String toString() {
        // Lists all five fields in the order name, source, accuracy level, level, status, with the
        // three string values in single quotes.
        StringBuilder createBuilder = MessageBuilder.createBuilder("ModelQueryRequest{modelName='");
        StringFormatter.appendStringCharAndString(createBuilder, this.modelName, '\'', ", modelSource='");
        StringFormatter.appendStringCharAndString(createBuilder, this.modelSource, '\'', ", modelAccuracyLevel='");
        StringFormatter.appendStringCharAndString(createBuilder, this.modelAccuracyLevel, '\'', ", modelLevel=");
        return createBuilder.append(this.modelLevel).append(", status=").append(this.status).append('}').toString();
    }
}
