/*
 * Writes a list of face data into a per-key, per-media cache file whose directory is named by the
 * SHA-256 of the media file. File-creation and IO failures are only logged. Any other throwable,
 * including one from hashing, is rethrown unchecked.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class FaceDataCacheWriter {
    private Context context = HVEEditorLibraryApplication.getContext();

    private String trackingKey;

    /**
     * Resolved once at class load from the application tag and shared by all instances.
     */
    private static final String cacheDir = File.separator +
            HVEApplication.getInstance().getTag() +
            "content" +
            File.separator;

    public FaceDataCacheWriter(String key) {
        this.trackingKey = key;
    }

    public void saveFaceData(String mediaPath, String fileName, List faceDataList) {
        try {
            // The layout is cacheDir, humanTracking, trackingKey, then the media hash, e.g. key k1
            // gives <cacheDir>humanTracking/k1/<hash>.
            String path = cacheDir +
                    "humanTracking" +
                    File.separator +
                    this.trackingKey +
                    File.separator +
                    Sha256Utils.getBytesSha256(new File(mediaPath), true);
            try {
                // The face data is written into the file that createFile returns for this
                // directory and fileName.
                FileUtil.writeFaceDataToFile(faceDataList, FileUtil.createFile(context, true, path, fileName, 1000L));
                SmartLog.i("SetCacheData", "cache success");
            } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
                SmartLog.i("SetCacheData","setCacheData: " + e.getMessage());
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a failure of the hash computation unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
