/*
 * Builds the local folder and file names for downloaded models under the "audioeditorkit" prefix,
 * in the same "<prefix>-<name>-<precision>-<version>" form from either the stored config version
 * or a downloaded zip name.
 */
package com.huawei.hms.audioeditor.sdk.engine.download.strategy;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.audioeditor.sdk.engine.download.utils.ModelPrecisionUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.util.Map;

public class FileManager extends ModelFileManagerStrategy {
    @KeepOriginal
    @Override
    public String getModelFilePath(AIRemoteModel model, Map<String, String> configItem) {
        return "audioeditorkit" + "-" + model.getModelName() + "-"
                + ModelPrecisionUtils.selectPrecision(model.getModelName()) + "-" + configItem.get(model.getModelName() + "-model-version");
    }

    @KeepOriginal
    @Override
    public String getModelFolderPath(AIRemoteModel model) {
        String modelName = model.getModelName();
        if ((modelName.split("-").length) > 0) {
            return "audioeditorkit" + File.separator + modelName;
        } else {
            return "audioeditorkit";
        }
    }

    @KeepOriginal
    @Override
    public String getModelFilePath(AIRemoteModel model, String fileName) {
        SmartLog.i("FileManager", "getModelFilePath: " + fileName);
        // Example: "audioeditorkit-m-a-1.2.zip" splits into four parts, the fourth "1.2.zip" loses
        // ".zip", giving "audioeditorkit-m-<precision>-1.2"; fewer than four parts give the bare
        // prefix.
        String[] arr = fileName.split("-");
        if (arr.length >= 4) {
            fileName = arr[3];
            return "audioeditorkit" + "-" + model.getModelName() + "-" + ModelPrecisionUtils.selectPrecision(model.getModelName()) + "-" + fileName.substring(0, fileName.lastIndexOf(".zip"));
        }
        else{
            return "audioeditorkit";
        }
    }

    @KeepOriginal
    @Override
    public boolean isNeedUnCompress() {
        // Downloaded files are zip archives, so they are unpacked after download.
        return true;
    }
}
