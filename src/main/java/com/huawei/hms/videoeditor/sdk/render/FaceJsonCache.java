/*
 * Finds cached face-tracking JSON for one video frame on disk, under humanTracking, then cacheId,
 * then a digest of the video file from Sha256Utils, with one file per numeric timestamp. The first
 * call that finds that folder indexes its file names, later calls reuse the index, and each call
 * reads the file matched to the requested time.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.util.HashMap;

public final class FaceJsonCache {
    private static final String cacheDir = String.valueOf(HVEEditorLibraryApplication.getContext().getFilesDir())
        + File.separator + HVEApplication.getInstance().getTag() + "content" + File.separator;

    private String cacheId = "noId";

    /**
     * Keys are file names parsed as numbers and divided by 1000; a later name with the same key
     * replaces the earlier one.
     */
    private HashMap timeToFileName = new HashMap<Long, String>();

    private boolean loaded = false;

    public FaceJsonCache(String id) {
        cacheId = id;
    }

    public final String readFaceJson(String videoPath, String timeString) {
        SmartLog.i("GetCacheData", "enter getCacheData");

        if (!this.loaded) {
            String jsonPath = cacheDir + "humanTracking" + File.separator + cacheId + File.separator
                + Sha256Utils.getBytesSha256(new File(videoPath), true);
            String[] listFiles = new File(jsonPath).list();
            if (listFiles != null) {
                for (String filenames : listFiles) {
                    try {
                        if (filenames != null) {
                            long newTimeInt = Long.parseLong(filenames) / 1000;
                            this.timeToFileName.put(newTimeInt, filenames);
                        }
                    } catch (NumberFormatException e) {
                        SmartLog.d("GetCacheData", "time format error: ");
                    }
                }
                // Stays false when the folder is missing, so the next call lists it again.
                this.loaded = true;
            }
        }

        // Throws NumberFormatException if timeString is not a whole number.
        long inputTime = Long.parseLong(timeString);

        // A file named 1234567 has key 1234, so timeString 1234999 finds it. Without a match, the
        // raw timeString is tried as the file name, and an empty string is returned if no such
        // file exists.
        String matchingNameFile = (String)this.timeToFileName.get(inputTime / 1000);
        String videoFaceJsonFileName = matchingNameFile != null ? matchingNameFile : timeString;

        String humanTrackFacePath = cacheDir + "humanTracking" + File.separator + cacheId
            + File.separator + Sha256Utils.getBytesSha256(new File(videoPath), true) + File.separator
            + videoFaceJsonFileName;
        String result = "";
        if (CommonUtils.fileExists(humanTrackFacePath)) {
            result = FileUtil.readFaceJsonFile(humanTrackFacePath);
        }
        return result;
    }
}
