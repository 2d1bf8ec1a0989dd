package com.huawei.hms.videoeditor.ai.sdk.faceprivacy.download.strategy;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.imageedit.download.utils.CpuTypeUtils;
import com.huawei.hms.videoeditor.sdk.filters.LogMessageBuilder;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.io.File;
import java.util.Map;

/**
 * management model file information
 */
public class FileManager extends ModelFileManagerStrategy {
    private static final String TAG = "FileManager";

    /**
     * get file folder name
     *
     * @param remoteModel remote model info
     * @return file folder
     */
    @Override
    @KeepOriginal
    public String getModelFolderPath(AIRemoteModel remoteModel) {
        String modelName = remoteModel.getModelName();
        // split drops trailing empty strings, so the plain "videoeditorkit" folder is returned
        // only when the name consists solely of hyphens. For example, "face-privacy" gives
        // "videoeditorkit/face-privacy".
        if (modelName.split("-").length > 0) {
            return LogMessageBuilder.newBuilder("videoeditorkit")
                .append(File.separator)
                .append(modelName)
                .toString();
        }
        return "videoeditorkit";
    }

    /**
     * get model file name
     *
     * @param remoteModel remote model info
     * @param configMap   map of config mapping
     * @return model file name
     */
    @Override
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel remoteModel, Map<String, String> configMap) {
        // The result has no ".zip" extension. It equals a downloaded file name without its
        // extension only when the model names and the accuracy level agree.
        return LogMessageBuilder.newBuilder("videoeditorkit-").append(remoteModel.getModelName())
            .append("-")
            .append(CpuTypeUtils.getPhoneType())
            .append("-")
            .append((String) FrameworkDrmFactory.getModelValue(remoteModel, new StringBuilder(), "-model-version",
                configMap))
            .toString();
    }

    /**
     * get model file name
     *
     * @param remoteModel       remote model info
     * @param mainClassFilePath full model file name
     * @return model file name
     */
    @Override
    @KeepOriginal
    public String getModelFilePath(AIRemoteModel remoteModel, String mainClassFilePath) {
        SmartLog.d(TAG, "getModelFilePath: " + mainClassFilePath);
        // The fifth hyphen-separated part is taken as the version file. For example,
        // "a-b-c-d-2.0.zip" yields "2.0". Parts after the fifth are dropped, and the fifth part
        // must contain ".zip" or substring throws.
        String[] strings = mainClassFilePath.split("-");
        if (strings.length > 4) {
            String filePath = strings[4];
            String lastPath = LogMessageBuilder.newBuilder("videoeditorkit-").append(remoteModel.getModelName())
                .append("-")
                .append(CpuTypeUtils.getPhoneType())
                .append("-")
                .append(filePath.substring(0, filePath.lastIndexOf(".zip"))).toString();

            SmartLog.d(TAG, "filePath==" + lastPath);
            return lastPath;
        }
        return "videoeditorkit";
    }

    /**
     * whether is need uncompress
     *
     * @return true if need uncompress
     */
    @KeepOriginal
    @Override
    public boolean isNeedUnCompress() {
        // Downloaded files for this model are always treated as archives.
        return true;
    }
}
