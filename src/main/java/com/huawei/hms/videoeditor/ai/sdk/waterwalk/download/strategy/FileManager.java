/*
 * Names the folder and versioned file paths for waterwalk models under the videoeditorkit prefix,
 * combining the model name, the CpuTypeDetector phone type and a version; isNeedUnCompress always
 * answers true.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk.download.strategy;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.download.utils.CpuTypeDetector;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.io.File;
import java.util.Map;

public class FileManager extends ModelFileManagerStrategy {
    @Override
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel model, Map<String, String> configItem) {
        // Model "m", phone type "x" and stored version "1.0" give "videoeditorkit-m-x-1.0"; if the
        // lookup returns null, the path ends in "null".
        return "videoeditorkit" + "-" + model.getModelName() + "-" + CpuTypeDetector.getPhoneType() +
            "-" + (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-model-version", configItem);
    }

    @Override
    @KeepOriginal
    public String getModelFolderPath(AIRemoteModel model) {
        String modelName = model.getModelName();
        String modelFileFolder = "videoeditorkit";
        // Name "m-a" gives "videoeditorkit/m-a"; only a name made solely of dashes, which splits
        // into no parts, keeps just "videoeditorkit".
        if (modelName.split("-").length > 0) {
            StringBuilder builder = new StringBuilder();
            modelFileFolder = builder.append(modelFileFolder)
                .append(File.separator)
                .append(modelName)
                .toString();
        }
        return modelFileFolder;
    }

    @Override
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel model, String versionFromPortal) {
        SmartLog.i("FileManager", "getModelFilePath: " + versionFromPortal);
        String modelFilePath = "videoeditorkit";
        // Takes the fifth dash-separated part as the version, cut before its last ".zip":
        // "videoeditorkit-m-n-x-1.0.zip" gives "1.0" and the path "videoeditorkit-<name>-<phone
        // type>-1.0". Fewer than five parts leave "videoeditorkit", and a fifth part without
        // ".zip" makes substring throw StringIndexOutOfBoundsException.
        String[] modelInfoList = versionFromPortal.split("-");
        if (modelInfoList != null && modelInfoList.length > 4) {
            String modelVersionWithSuffix = modelInfoList[4];
            String suffixStr = ".zip";
            String modelVersion = modelVersionWithSuffix
                    .substring(0, modelVersionWithSuffix.lastIndexOf(suffixStr));
            modelFilePath = "videoeditorkit" + "-" + model.getModelName() + "-" + CpuTypeDetector.getPhoneType()
                + "-" + modelVersion;
            SmartLog.i("FileManager", "filePath==" + modelFilePath);
        }
        return modelFilePath;
    }

    @Override
    @KeepOriginal
    public boolean isNeedUnCompress() {
        return true;
    }
}
