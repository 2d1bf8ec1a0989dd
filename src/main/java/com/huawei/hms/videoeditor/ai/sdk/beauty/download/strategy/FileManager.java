/*
 * Derives local paths for the model under the videoeditorkit prefix. A path is built from the
 * model name, the phone CPU type and a version, taken either from the config entries or from a
 * dash-separated string. isNeedUnCompress reports that the downloaded archive is unpacked.
 */
package com.huawei.hms.videoeditor.ai.sdk.beauty.download.strategy;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.sdk.filters.LogMessageBuilder;
import com.huawei.hms.videoeditor.ai.imageedit.download.utils.CpuTypeUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.io.File;
import java.util.Map;

public class FileManager extends ModelFileManagerStrategy {
    @Override
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel model, Map<String, String> configItem) {
        return LogMessageBuilder.newBuilder("videoeditorkit-")
                .append(model.getModelName())
                .append("-")
                .append(CpuTypeUtils.getPhoneType())
                .append("-")
                .append((String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(),
                        "-model-version", configItem))
                .toString();
    }

    @Override
    @KeepOriginal
    public String getModelFolderPath(AIRemoteModel model) {
        String modelName = model.getModelName();
        // Splitting by dashes yields zero parts only when the name consists of dashes alone, which
        // gives the bare folder.
        if (modelName.split("-").length <= 0 ) {
            return "videoeditorkit";
        }
        return LogMessageBuilder.newBuilder("videoeditorkit").append(File.separator).append(modelName).toString();
    }

    @Override
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel model, String haField) {
        SmartLog.d("FileManager", "getModelFilePath: " + haField);
        String[] haFields = haField.split("-");
        // At least five dash-separated parts are needed, and the fifth must contain .zip;
        // otherwise lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        if (haFields.length <= 4) {
            return "videoeditorkit";
        }
        String version = haFields[4];
        // For haField a-b-c-d-1.0.zip the version is 1.0, so model face gives
        // videoeditorkit-face-<cpu type>-1.0.
        String filePath = LogMessageBuilder.newBuilder("videoeditorkit-")
                .append(model.getModelName())
                .append("-")
                .append(CpuTypeUtils.getPhoneType())
                .append("-")
                .append(version.substring(0, version.lastIndexOf(".zip")))
                .toString();
        SmartLog.d("FileManager", "filePath==" + filePath);
        return filePath;
    }

    @Override
    @KeepOriginal
    public boolean isNeedUnCompress() {
        return true;
    }
}
