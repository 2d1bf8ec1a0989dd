/*
 * Places each model's files locally: archives are unpacked, each model gets a folder under
 * "videoeditorkit", and file names join the model name, this device's CPU type and a version. The
 * version comes either from a passed string or from the stored config.
 */
package com.huawei.hms.videoeditor.ai.imageedit.download.strategy;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.imageedit.download.utils.CpuTypeUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.io.File;
import java.util.Map;

/**
 * File Manager
 *
 */
public class FileManager extends ModelFileManagerStrategy {

    @KeepOriginal
    @Override
    public boolean isNeedUnCompress() {
        return true;
    }

    @KeepOriginal
    @Override
    public String getModelFolderPath(AIRemoteModel model) {
        String modelName = model.getModelName();
        String[] modelNameArray = modelName.split("-");
        // The split keeps at least one part unless the name is all dashes, so "seg" gives
        // "videoeditorkit" plus the separator and "seg", while "--" falls back to the bare folder.
        if (modelNameArray.length > 0) {
            return new StringBuilder("videoeditorkit").append(File.separator).append(modelName).toString();
        }
        return "videoeditorkit";
    }

    @KeepOriginal
    @Override
    public String getModelFilePath(AIRemoteModel model, String modelVersion) {
        SmartLog.d("FileManager", "getModelFilePath: " + modelVersion);
        String[] versions = modelVersion.split("-");
        // From "videoeditorkit-a-b-c-1.0.zip" the fifth part "1.0.zip" loses ".zip", giving the
        // version "1.0". That part must contain ".zip", or lastIndexOf returns -1 and substring
        // throws.
        if (versions.length > 4) {
            String split = versions[4];
            String filePath =
                "videoeditorkit-"
                    + model.getModelName()
                    + "-"
                    + CpuTypeUtils.getPhoneType()
                    + "-"
                    + split.substring(0, split.lastIndexOf(".zip"));
            SmartLog.d("FileManager", "filePath==" + filePath);
            return filePath;
        }
        return "videoeditorkit";
    }

    @KeepOriginal
    @Override
    public String getModelFilePath(AIRemoteModel model, Map<String, String> modelConfig) {
        // The version is the stored "-model-version" entry, read through
        // FrameworkDrmFactory.getModelValue.
        return "videoeditorkit-"
            + model.getModelName()
            + "-"
            + CpuTypeUtils.getPhoneType()
            + "-"
            + (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-model-version", modelConfig);
    }
}
