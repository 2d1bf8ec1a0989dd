/*
 * Derives where a downloaded model lives under "videoeditorkit". Both getModelFilePath overloads
 * produce "videoeditorkit-<model name>-<phone type>-<version>". One takes the version from the
 * downloaded zip name, the other from the stored "-model-version" item, so the two agree when
 * those versions match.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg.download.strategy;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.imageseg.remote.MessageBuilder;
import com.huawei.hms.videoeditor.ai.imageseg.remote.PhoneTypeDetector;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.io.File;
import java.util.Map;

public class FileManager extends ModelFileManagerStrategy {
    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelFileManagerStrategy
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel model, String fileName) {
        SmartLog.i("FileManager", "getModelFilePath: " + fileName);
        String[] split = fileName.split("-");
        // Needs more than four dash-separated parts. "videoeditorkit-image-seg-high-2.0.zip" gives
        // five, split[4] is "2.0.zip", and the result is "videoeditorkit-image-seg-<phone
        // type>-2.0"; fewer parts fall back to "videoeditorkit". A version part without ".zip"
        // makes substring throw, because lastIndexOf returns -1.
        if (split.length > 4) {
            String versionPart = split[4];
            String filePath = MessageBuilder.createBuilder("videoeditorkit-").append(model.getModelName()).append("-").append(PhoneTypeDetector.getPhoneType()).append("-").append(versionPart.substring(0, versionPart.lastIndexOf(".zip"))).toString();
            SmartLog.i("FileManager", "filePath==" + filePath);
            return filePath;
        }
        return "videoeditorkit";
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelFileManagerStrategy
    @KeepOriginal
    public boolean isNeedUnCompress() {
        // True to match the zip files that DownloadManager names.
        return true;
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelFileManagerStrategy
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel model, Map<String, String> map) {
        StringBuilder createBuilder = MessageBuilder.createBuilder("videoeditorkit");
        createBuilder.append("-");
        createBuilder.append(model.getModelName());
        createBuilder.append("-");
        createBuilder.append(PhoneTypeDetector.getPhoneType());
        createBuilder.append("-");
        createBuilder.append((String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-model-version", map));
        return createBuilder.toString();
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelFileManagerStrategy
    @KeepOriginal
    public String getModelFolderPath(AIRemoteModel model) {
        String modelName = model.getModelName();
        // Any name except one made only of dashes splits into at least one part. Such a name
        // yields "videoeditorkit", the platform separator, then the name; a dashes-only name falls
        // back to plain "videoeditorkit".
        return modelName.split("-").length > 0 ? MessageBuilder.createBuilder("videoeditorkit").append(File.separator).append(modelName).toString() : "videoeditorkit";
    }
}
