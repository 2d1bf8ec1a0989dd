/*
 * Reports the outcome of one AI feature request, such as a model download or a processing run, as
 * analytics event 10012. Callers use one of the static postEvent overloads; the shorter one
 * forwards empty solution and size values, which getCustomizedData then leaves out. postEvent
 * fills a new event from its arguments and posts it through the log provider. It skips posting
 * when the frame count is below 1, or when a network-gated apiName is reported while offline. The
 * string constants are the apiName values passed in.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.LinkedHashMap;

/**
 * 服务请求结果事件
 */
@KeepOriginal
public class HianalyticsEvent10012 extends BaseInfoGatherEvent {
    private static final String TAG = "HianalyticsEvent10012";
    /**
     * 事件id
     */
    private static final String EVENT_ID = "10012";

    /**
     * 人脸识别：下载云侧模型
     */
    public static final String FACE_MODEL_DOWNLOAD = "faceMask_modelDownload";

    /**
     * 人脸识别: 识别
     */
    public static final String FACE_DETECT = "faceMask_faceDetect";

    /**
     * AI滤镜：下载云侧模型
     */
    public static final String AI_FILTER_MODEL_DOWNLOAD = "AiFilter_modelDownload";

    /**
     * AI滤镜：创建单帧滤镜
     */
    public static final String AI_FILTER_CREATE_SINGLE_PICTURE = "AiFilter_createSinglePictureFilter";

    /**
     * AI滤镜：使用单帧滤镜
     */
    public static final String AI_FILTER_USE_SINGLE_PICTURE = "AiFilter_useSinglePictureFilter";

    /**
     * AI滤镜：创建克隆滤镜
     */
    public static final String AI_FILTER_CREATE_CLONE = "AiFilter_createCloneFilter";

    /**
     * AI滤镜：使用克隆滤镜
     */
    public static final String AI_FILTER_USE_CLONE = "AiFilter_useCloneFilter";

    /**
     * 人脸驱动
     */
    public static final String AI_HUMAN_REENACT = "AiHumanReenact_HumanReenact";
    /**
     * 智能字幕
     */
    public static final String AI_WORD_RECOGNIZED = "AiWord_recognized";

    /**
     * 智能配音
     */
    public static final String AI_DUBBING = "AI_DUBBING";

    /**
     * 人型追踪：下载云侧模型
     */
    public static final String AI_HUMAN_TRACK_MODEL_DOWNLOAD = "AiHumanTrack_modelDownload";

    /**
     * 人型追踪：人型追踪
     */
    public static final String AI_HUMAN_TRACK_HUMAN_TRACK = "AiHumanTrack_humanTrack";

    /**
     * 水波纹特效：下载端侧包
     */
    public static final String AI_WATER_WALK_APK_DOWNLOAD = "AiWaterWalk_apkDownload";

    /**
     * 水波纹特效：后处理
     */
    public static final String AI_WATER_WALK_WATER_WALK = "AiWaterWalk_waterWalk";

    /**
     * 音乐节拍：下载端侧包
     */
    public static final String AI_AUDIO_BEAT_APK_DOWNLOAD = "AiAudioBeat_apkDownload";

    /**
     * 音乐节拍：音乐节拍
     */
    public static final String AI_AUDIO_BEAT_AUDIO_BEAT = "AiAudioBeat_audioBeat";

    /**
     * 智能分割：下载端侧包
     */
    public static final String AI_SEGMENTATION_APK_DOWNLOAD = "AiSegmentation_apkDownload";

    /**
     * 智能分割：智能分割
     */
    public static final String AI_SEGMENTATION_SEGMENTATION = "AiSegmentation_Segmentation";

    /**
     * 视频修复：视频修复
     */
    public static final String AI_VIDEO_INPAIR = "AiVideoInpair_VideoInpair";

    /**
     * 智能笑脸抓拍：笑脸识别
     */
    public static final String AI_HUMAN_SMILE = "AiHumanSmile_HumanSmile";

    /**
     * 视频精选：下载端侧包
     */
    public static final String AI_VIDEO_SELECTION_APK_DOWNLOAD = "AiVideoSelection_apkDownload";

    /**
     * 视频精选：视频精选
     */
    public static final String AI_VIDEO_SELECTION_VIDEO_SELECTION = "AiVideoSelection_videoSelection";

    /**
     * 美颜：下载端侧包
     */
    public static final String AI_BEAUTIFY_APK_DOWNLOAD = "AiBeautify_apkDownload";

    /**
     * 立体相册：下载端侧包
     */
    public static final String AI_STEREO_ALBUM_APK_DOWNLOAD = "AiStereoAlbum_apkDownload";

    /**
     * 立体相册：立体相册分割
     */
    public static final String AI_STEREO_ALBUM_SEGMENTATION = "AiSegmentation_StereoAlbum";

    /**
     * 油画：下载端侧包
     */
    public static final String AI_OIL_PAINTING_APK_DOWNLOAD = "AiOilPainting_apkDownload";

    /**
     * 油画：油画
     */
    public static final String AI_OIL_PAINTING = "AiOilPainting_OilPainting";

    /**
     * 防抖：视频防抖云侧模型下载
     */
    public static final String AI_PREVENT_JUDDER_APK_DOWNLOAD = "AiVideoAntishake_modelDownload";

    /**
     * 防抖：视频防抖
     */
    public static final String AI_PREVENT_JUDDER_PROCESS = "AiVideoAntishake " + "_AiVideoAntishake";

    /**
     * 变声：下载模型
     */
    public static final String AI_AUDIO_CHANGE_VOICE_DOWNLOAD = "AiAudio_changeVoice_modelDownload";

    /**
     * 变声
     */
    public static final String AI_AUDIO_CHANGE_VOICE = "AiAudio_changeVoice";

    /**
     * 成功或失败
     */
    private int result;

    /**
     * 错误码
     */
    private String resultCode;

    /**
     * 模型名称或识别功能枚举值
     */
    private String apiName;

    /**
     * 模型版本信息
     */
    private String modelVersion = "";

    /**
     * 平均单帧算法耗时
     */
    private double algorithmCostPerFrame = 0d;

    /**
     * 平均单帧耗时
     */
    private double durationPerFrame;

    /**
     * 总帧数
     */
    private double frameNums = 1d;

    /**
     * 方案，非空时上报
     */
    private String solution;

    /**
     * 大小，非空时上报
     */
    private String size;

    /**
     * Forwards empty strings for solution and size, so events sent through this overload never
     * carry those two keys.
     */
    public static void postEvent(boolean result, String apiName, double algorithmCostPerFrame, String errorCode,
            double frameNums, String modelVersion, double durationPerFrame) {
        postEvent(result, apiName, algorithmCostPerFrame, errorCode, frameNums, modelVersion, durationPerFrame, "", "");
    }

    /**
     * Each call builds its own event object, so nothing is shared between calls. On failure the
     * errorCode is kept as resultCode; on success resultCode stays null and is reported as a null
     * value.
     */
    public static void postEvent(boolean result, String apiName, double algorithmCostPerFrame, String errorCode,
            double frameNums, String modelVersion, double durationPerFrame, String solution, String size) {
        HianalyticsEvent10012 event = new HianalyticsEvent10012();
        event.setResult(result ? 1 : 0);
        if (!result) {
            event.setResultCode(errorCode);
        }
        // A frame count below 1, including 0 or a negative value, discards the event whatever its
        // result. The check comes after result and resultCode are set, but before any other field,
        // and nothing is posted. A single-shot call must therefore pass at least 1 to be reported.
        if (frameNums < 1) {
            SmartLog.w(TAG, "framesNums small than 1");
            return;
        }
        event.setApiName(apiName);
        event.setAlgorithmCostPerFrame(algorithmCostPerFrame);
        event.setFrameNums(frameNums);
        event.setModelVersion(modelVersion);
        event.setDurationPerFrame(durationPerFrame);
        event.setSolution(solution);
        event.setSize(size);
        // download events are only reported when the network is connected
        if ((HianalyticsEvent10012.FACE_MODEL_DOWNLOAD.equals(apiName)
                || HianalyticsEvent10012.AI_FILTER_MODEL_DOWNLOAD.equals(apiName)
                || HianalyticsEvent10012.AI_FILTER_CREATE_SINGLE_PICTURE.equals(apiName)
                || HianalyticsEvent10012.AI_FILTER_CREATE_CLONE.equals(apiName)
                || HianalyticsEvent10012.AI_HUMAN_TRACK_MODEL_DOWNLOAD.equals(apiName)
                || HianalyticsEvent10012.AI_WATER_WALK_APK_DOWNLOAD.equals(apiName)
                || HianalyticsEvent10012.AI_AUDIO_BEAT_APK_DOWNLOAD.equals(apiName)
                || HianalyticsEvent10012.AI_SEGMENTATION_APK_DOWNLOAD.equals(apiName)
                || HianalyticsEvent10012.AI_VIDEO_SELECTION_APK_DOWNLOAD.equals(apiName)
                || HianalyticsEvent10012.AI_BEAUTIFY_APK_DOWNLOAD.equals(apiName)) && !NetworkUtil.isNetworkConnected()) {
            return;
        }
        // The gated list holds ten names, including the two filter-create names along with the
        // download ones. Every other apiName, for example AI_DUBBING, is posted whether or not the
        // network is connected.
        HianalyticsLogProvider.getInstance().postEvent(event);
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Doubles are formatted by String.valueOf, so a frameNums of 30 becomes "30.0". modelVersion
     * defaults to an empty string rather than null when the caller passes nothing else.
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> costomizedData = new LinkedHashMap<>();
        costomizedData.put("apiName", apiName);
        costomizedData.put("modelVersion", modelVersion);
        costomizedData.put("durationPerFrame", String.valueOf(durationPerFrame));
        // Clamps a negative algorithm cost to 0 and writes the clamp back into the field, so
        // getAlgorithmCostPerFrame returns 0 afterwards. For example, -5.0 is reported as "0.0".
        // durationPerFrame gets no such clamp.
        if (algorithmCostPerFrame < 0D) {
            algorithmCostPerFrame = 0D;
        }
        costomizedData.put("algorithmCostPerFrame", String.valueOf(algorithmCostPerFrame));
        costomizedData.put("result", String.valueOf(result));
        costomizedData.put("resultCode", resultCode);
        costomizedData.put("frameNums", String.valueOf(frameNums));
        // Solution and size keys appear only when non-empty, so only the nine-argument overload
        // with real values adds them.
        if (!TextUtils.isEmpty(solution)) {
            costomizedData.put("solution", solution);
        }
        if (!TextUtils.isEmpty(size)) {
            costomizedData.put("size", size);
        }
        return costomizedData;
    }

    /**
     * Returns an empty extension string; unlike event 10010, this event carries no channel.
     */
    @Override
    public String getExt() {
        return "";
    }

    public int getResult() {
        return result;
    }

    public void setResult(final int result) {
        this.result = result;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public double getAlgorithmCostPerFrame() {
        return algorithmCostPerFrame;
    }

    public void setAlgorithmCostPerFrame(double algorithmCostPerFrame) {
        this.algorithmCostPerFrame = algorithmCostPerFrame;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public double getFrameNums() {
        return frameNums;
    }

    public void setFrameNums(double frameNums) {
        this.frameNums = frameNums;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public double getDurationPerFrame() {
        return durationPerFrame;
    }

    public void setDurationPerFrame(double durationPerFrame) {
        this.durationPerFrame = durationPerFrame;
    }

    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }
}
