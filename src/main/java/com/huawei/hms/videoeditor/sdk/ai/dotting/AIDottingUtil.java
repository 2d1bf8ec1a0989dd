/*
 * Reports a failed AI service call to the analytics events. omDotting first rejects a call whose
 * path, event name or error code is empty, then reads the file's type, size and dimensions from
 * the path. getDottingType maps the event name to a feature code from AIDottingType,
 * DottingCodeUtil combines that code with the error code, and the result is sent through two
 * analytics events. No state is kept between calls.
 */
package com.huawei.hms.videoeditor.sdk.ai.dotting;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.internal.DottingCodeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

/**
 * O&M function for dotting
 */
@KeepOriginal
public class AIDottingUtil {
    private static final String TAG = "AIDottingUtil";

    /**
     * report O&M dotting for AI service failure
     *
     * @param path      file path
     * @param eventName function event name
     * @param errorCode error code
     * @param duration  duration
     */
    public static void omDotting(String path, String eventName, String errorCode, long duration) {
        // If any argument is empty, the method logs an error and returns, so no event is posted
        // with a missing file, feature or error code.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(errorCode)) {
            SmartLog.e(TAG, "report O&M dotting failed.");
            return;
        }
        boolean isVideo = FileUtil.isVideo(path);
        long fileSize = FileUtil.getFileSize(path);
        String[] resolutions = FileUtil.getFileWidthHeight(path, isVideo);
        String dotType = getDottingType(eventName);
        // With a width of "1920" and a height of "1080" this gives "1920*1080", and an empty array
        // gives an empty resolution string.
        String resolution = resolutions.length > 0 ? resolutions[0] + "*" + resolutions[1] : "";
        // combines the dotting type and the error code into the reported code
        String errorDesc = DottingCodeUtil.combine(dotType, errorCode);
        // Both events carry the same combined code, and the first one also carries the event name,
        // duration, resolution and file size as text.
        HianalyticsEvent10012.postEvent(false, eventName, 0.0, errorDesc, 1.0, "", duration, resolution, String.valueOf(fileSize));
        HianalyticsEvent10000.postEvent(errorDesc);
    }

    /**
     * Several event names, such as a model download and a processing step, map to one feature
     * code. A name that is not listed leaves the type as an empty string, which is still combined
     * and reported. A null name would throw NullPointerException in the String switch, and
     * omDotting's emptiness check keeps that from happening.
     */
    private static String getDottingType(String eventName) {
        String type = "";
        switch (eventName) {
            case "AiHumanSmile_HumanSmile":
                type = AIDottingType.DOTTING_FACE_SMILE;
                break;
            case "AiSegmentation_Segmentation":
            case "AiSegmentation_apkDownload":
                type = AIDottingType.DOTTING_BODY_SEGMENTATION;
                break;
            case "faceMask_modelDownload":
            case "faceMask_faceDetect":
                type = AIDottingType.DOTTING_FACE_PRIVACY;
                break;
            case "AiHumanTrack_modelDownload":
            case "AiHumanTrack_humanTrack":
                type = AIDottingType.DOTTING_HUMAN_TRACKING;
                break;
            case "AiHumanReenact_HumanReenact":
                type = AIDottingType.DOTTING_FACE_REENACT;
                break;
            case "AiWaterWalk_apkDownload":
            case "AiWaterWalk_waterWalk":
                type = AIDottingType.DOTTING_WATER_WALK;
                break;
            case "AiAudioBeat_audioBeat":
            case "AiAudioBeat_apkDownload":
                type = AIDottingType.DOTTING_FOOT_PRINTING;
                break;
            case "AiWord_recognized":
                type = AIDottingType.DOTTING_CAPTION_RECOGNITION;
                break;
            case "AI_DUBBING":
                type = AIDottingType.DOTTING_TEXT_AI_DUBBING;
                break;
            case "AiAudio_changeVoice":
                type = AIDottingType.DOTTING_CHANGE_VOICE;
                break;
            case "AiSegmentation_StereoAlbum":
                type = AIDottingType.DOTTING_STEREO_ALBUM;
                break;
            case "AiBeautify_apkDownload":
                type = AIDottingType.DOTTING_BEAUTY;
                break;
            case "AiOilPainting_OilPainting":
            case "AiOilPainting_apkDownload":
                type = AIDottingType.DOTTING_OIL_PAINTING;
                break;
        }
        return type;
    }

}
