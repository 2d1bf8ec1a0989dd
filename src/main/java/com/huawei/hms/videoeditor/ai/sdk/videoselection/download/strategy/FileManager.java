/*
 * Builds the folder and file names under which an unzipped model is stored, from the prefix
 * videoeditorkit, the model name, the device phone type and a version. isNeedUnCompress returns
 * true, so the downloaded archive is unpacked.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection.download.strategy;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.download.utils.PhoneTypeDetector;

import java.io.File;
import java.util.Map;

public class FileManager extends ModelFileManagerStrategy {
    @Override
    @KeepOriginal
    public boolean isNeedUnCompress() {
        return true;
    }

    @Override
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel model, Map<String, String> configItem) {
        // Reads the version from the key that ConfigManager writes. configItem must not be null,
        // and a missing key leaves the text "null" at the end of the path.
        return "videoeditorkit-" + model.getModelName()
                + "-" + PhoneTypeDetector.getPhoneType()
                + "-" + ((String) configItem.get(model.getModelName() + "-model-version"));
    }

    @Override
    @KeepOriginal
    public String getModelFolderPath(AIRemoteModel model) {
        String modelName = model.getModelName();
        // For any non-null name, split returns at least one element, so the folder is always
        // videoeditorkit followed by a separator and the model name.
        if (modelName.split("-").length > 0) {
            return "videoeditorkit" + File.separator
                    + modelName;
        }
        return "videoeditorkit";
    }

    @Override
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel model, String fileName) {
        SmartLog.i("FileManager", "getModelFilePath: " + fileName);
        String[] versionArray = fileName.split("-");
        // With "videoeditorkit-x-p-2.0.zip", index 4 is "2.0.zip" and the result is
        // "videoeditorkit-x-" plus the phone type plus "-2.0". Fewer than five parts gives
        // "videoeditorkit". If index 4 lacks ".zip", lastIndexOf returns -1 and substring throws.
        if (versionArray.length > 4) {
            String temp = versionArray[4];
            String filePath = "videoeditorkit-" + model.getModelName() + "-" + PhoneTypeDetector.getPhoneType() + "-" + temp.substring(0, temp.lastIndexOf(".zip"));
            SmartLog.i("FileManager", "filePath==" + filePath);
            return filePath;
        }
        return "videoeditorkit";
    }
}
