/*
 * Reports analytics records for imported images. Each call creates a new record; nothing is
 * registered or looked up. postEvent() reads the image's BitmapFactory options on a ThreadManager
 * thread to get its MIME type and resolution, fills in size, extension, result and contentId, and
 * posts the record to the shared log provider. postFailedEvent() posts a bare failure record
 * immediately on the caller's thread.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.util.LinkedHashMap;

/**
 * image event
 *
 */
@KeepOriginal
public class HianalyticsEvent10005 extends BaseInfoGatherEvent {
    private static final String TAG = "HianalyticsEvent10005";

    private static final String EVENT_ID = "10005";

    private String contentId = "local";

    private long size;

    private String imageFormat;

    private String containerFormat;

    private String resolution;

    private int result;

    private String resultCode;

    /**
     *  post a failed event
     * @param code returned
     */
    public static void postFailedEvent(int code) {
        // Only result and resultCode are set, so contentId stays "local", the other strings stay
        // null and size stays 0. For example, code 404 gives resultCode "404".
        HianalyticsEvent10005 event = new HianalyticsEvent10005();
        event.result = 0;
        event.resultCode = code + "";
        HianalyticsLogProvider.getInstance().postEvent(event);
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        // Keys keep insertion order. Only size and result go through String.valueOf; a failure
        // record from postFailedEvent sends null for containerFormat, imageFormat and resolution.
        LinkedHashMap<String, String> customizedDataMap = new LinkedHashMap<>();
        customizedDataMap.put("contentId", this.contentId);
        customizedDataMap.put("containerFormat", this.containerFormat);
        customizedDataMap.put("imageFormat", this.imageFormat);
        customizedDataMap.put("resolution", this.resolution);
        customizedDataMap.put("size", String.valueOf(this.size));
        customizedDataMap.put("result", String.valueOf(this.result));
        customizedDataMap.put("resultCode", this.resultCode);
        return customizedDataMap;
    }

    /**
     *
     * @param result true on success
     * @param path pic path
     * @param contentId event contentId
     * @param resultCode result code
     */
    public static void postEvent(boolean result, String contentId, String path, String resultCode) {
        // Returns immediately; the checks and posting run later on ThreadManager. Note that
        // contentId comes before path in the parameter list.
        ThreadManager.getInstance().execute(() -> {
            if (TextUtils.isEmpty(path)) {
                SmartLog.e(TAG, "mPath is null");
                return;
            }
            HianalyticsEvent10005 event = new HianalyticsEvent10005();
            try {
                BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(path);
                event.imageFormat = options.outMimeType;
                event.resolution = options.outWidth + "X" + options.outHeight;
            } catch (Exception e) {
                SmartLog.e(TAG, "image is not bitmap");
                return;
            }
            // An empty contentId leaves the default "local".
            if (!StringUtil.isEmpty(contentId)) {
                event.contentId = contentId;
            }
            event.resultCode = resultCode;
            // The size is read with FileSizeUtil using the same argument 2 that the video and
            // audio events pass.
            long size = FileSizeUtil.getFileSize(path, 2);
            event.size = size;
            event.result = result ? 1 : 0;
            // The container format is the path's extension, while imageFormat above comes from the
            // decoded MIME type, so the two can differ.
            event.containerFormat = FileUtil.getExtension(path);
            HianalyticsLogProvider.getInstance().postEvent(event);
        });
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }
}
