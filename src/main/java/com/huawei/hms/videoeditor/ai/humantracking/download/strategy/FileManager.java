/*
 * Tells the download framework that model archives must be unzipped and where each one goes. Every
 * path starts with 'videoeditorkit'. The file paths add the model name, the device CPU type and a
 * version. That version comes either from the downloaded file name or from the stored
 * '-model-version' config entry.
 */
package com.huawei.hms.videoeditor.ai.humantracking.download.strategy;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.imageedit.download.utils.CpuTypeUtils;

import java.io.File;
import java.util.Map;

public class FileManager extends ModelFileManagerStrategy {

    @KeepOriginal
    @Override
    public boolean isNeedUnCompress() {
        return true;
    }

    @KeepOriginal
    @Override
    public String getModelFilePath(AIRemoteModel model, String fileName) {
        SmartLog.d("FileManager", "getModelFilePath: " + fileName);
        // The path is built only when there are more than four pieces. With name 'human-track',
        // accuracy 'arm' and version '1.0', the fifth piece is '1.0.zip' and the path ends in
        // '-arm-1.0'. With name 'seg', there are only four pieces, so the bare prefix is returned.
        // A fifth piece without '.zip' makes substring throw.
        String[] split = fileName.split("-");
        if (split.length > 4) {
            String totalName = split[4];
            String filePath =
                    "videoeditorkit"
                            + "-"
                            + model.getModelName()
                            + "-"
                            + CpuTypeUtils.getPhoneType()
                            + "-"
                            + totalName.substring(0, totalName.lastIndexOf(".zip"));
            SmartLog.d("FileManager", "filePath==" + filePath);
            return filePath;
        } else {
            return "videoeditorkit";
        }
    }

    @KeepOriginal
    @Override
    public String getModelFilePath(AIRemoteModel model, Map<String, String> hAAiConfig) {
        // Builds the same path from the stored version instead of the file name. A missing config
        // entry puts 'null' into the path.
        String builder =
                "videoeditorkit"
                        + "-"
                        + model.getModelName()
                        + "-"
                        + CpuTypeUtils.getPhoneType()
                        + "-"
                        + hAAiConfig.get(model.getModelName() + "-model-version");
        return builder;
    }

    @KeepOriginal
    @Override
    public String getModelFolderPath(AIRemoteModel model) {
        String modelName = model.getModelName();
        // Splitting gives zero pieces only for a name made entirely of '-', such as '--'. Any
        // other name yields 'videoeditorkit', the platform separator, then the name.
        if (modelName.split("-").length > 0) {
            StringBuilder sb =
                    new StringBuilder()
                            .append("videoeditorkit")
                            .append(File.separator)
                            .append(modelName);
            return sb.toString();
        } else {
            return "videoeditorkit";
        }
    }
}
