/*
 * Maps a downloaded model to local names, and isNeedUnCompress reports that the archive is
 * unpacked. The fileName overload of getModelFilePath takes the version from a zip name in the
 * form built by DownloadManager.getModelFileName. It strips ".zip" and puts the current CPU type
 * in place of the accuracy level. The map overload builds the same form from the recorded
 * "-model-version" value, so both give matching paths when the versions agree.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.strategy;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.a.StringBuilderHelper;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.utils.CpuTypeUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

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
    public String getModelFilePath(AIRemoteModel remoteModel, String fileName) {
        SmartLog.i("FileManager", "getModelFilePath: " + fileName);
        // Index 4 exists only when the model name inside the file name contains a hyphen. For
        // example, "videoeditorkit-audio-beat-f16-2.0.zip" has five parts, so arr[4] is "2.0.zip"
        // and the result is "videoeditorkit-<model>-<cpu>-2.0". A hyphen-free name such as "beat"
        // gives four parts and falls back to "videoeditorkit".
        String[] arr = fileName.split("-");
        if (arr.length > 4) {
            String version = arr[4];
            // The model name comes from remoteModel, not from the file name, and arr[4] must
            // contain ".zip" for the substring bounds to hold.
            String filePath = StringBuilderHelper.newBuilder("videoeditorkit-").append(remoteModel.getModelName())
                    .append("-").append(CpuTypeUtils.getCpuType()).append("-").append(version.substring(0, version.lastIndexOf(".zip"))).toString();
            SmartLog.i("FileManager", "filePath==" + filePath);
            return filePath;
        }
        return "videoeditorkit";
    }

    @Override
    @KeepOriginal
    public String getModelFolderPath(AIRemoteModel aIRemoteModel) {
        String modelName = aIRemoteModel.getModelName();
        String[] parts = modelName.split("-");
        // For model "beat" this gives "videoeditorkit" plus the platform separator plus "beat",
        // for example "videoeditorkit/beat" on Linux.
        return parts.length > 0 ? StringBuilderHelper.newBuilder("videoeditorkit").append(File.separator).append(modelName).toString() : "videoeditorkit";
    }

    @Override
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel aIRemoteModel, Map<String, String> map) {
        // Uses the same "videoeditorkit-<model>-<cpu>-<version>" layout as the other overload.
        return StringBuilderHelper.newBuilder("videoeditorkit-").append(aIRemoteModel.getModelName())
                .append("-").append(CpuTypeUtils.getCpuType()).append("-").append((String) FrameworkDrmFactory.getModelValue(aIRemoteModel, new StringBuilder(), "-model-version", map)).toString();
    }
}
