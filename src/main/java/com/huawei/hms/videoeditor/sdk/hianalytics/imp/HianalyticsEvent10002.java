/*
 * Collects a one-time report about a finished export and hands it to the shared analytics
 * provider. postEvent fills the fields from the export's video property and the editor's timeline,
 * counting lanes, assets, stickers, effects and face effects, then posts the event only when its
 * timing checks pass. getCustomizedData later flattens every field into an ordered string map,
 * turning the per-lane asset lists and the AI effect list into JSON. The counters and lane lists
 * live on the instance, so one instance should report one export.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogUtils;
import com.huawei.hms.videoeditor.sdk.hianalytics.MediaInfo;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.render.ComplexityCalculator;
import com.huawei.hms.videoeditor.sdk.util.ProjectUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Defines the Export media Info Event.
 *
 */
@KeepOriginal
public class HianalyticsEvent10002 extends BaseInfoGatherEvent {
    private static final String TAG = "HianalyticsEvent10002";

    private static final String EVENT_ID = "10002";

    // User_selectivity
    private String exporFormat;

    private int frameRate;

    private String resolution;

    // 视频上的资源
    private String originResolution;

    private int originFrameRate;

    private int originBitRate;

    /**
     * postEvent never sets this, so it stays null unless setResultCode is called first;
     * getCustomizedData then stores a null value under resultCode.
     */
    private String resultCode;

    /**
     * Supplied by the caller of postEvent, while endTime comes from System.currentTimeMillis, so
     * both are compared as wall-clock milliseconds.
     */
    private long startTime;

    private long endTime;

    private int result;

    private long duration;

    private int audioNums;

    /**
     * Number of video lanes beyond the first; for example, three video lanes give 2.
     */
    private int pipNums;

    /**
     * Starts at zero and is only ever increased by getVideoAndImageNum, so a second postEvent on
     * the same instance adds to the earlier counts.
     */
    private int videoNum = 0;

    private int imageNum = 0;

    private int stickerNums;

    private int effectNums;

    private int faceStickNums;

    private int aiHumanTrackNums;

    private String templateId;

    // 视频和图片的资源详细信息
    private List<List<MediaInfo>> mVideoLanes = new ArrayList<>();

    // 音频的资源详细信息
    private List<List<MediaInfo>> mAudioLanes = new ArrayList<>();

    /**
     * When already set before postEvent runs, it is kept; otherwise postEvent fills it with the
     * project's resource ids.
     */
    private List<String> materialList;

    private String scene;

    private float complexity;

    // 记录ai能力使用列表
    private List<HVEEffect.HVEEffectType> aifeatures = new ArrayList<>();

    /**
     * Builds one MediaInfo list per lane: video lanes keep only video and image assets, audio
     * lanes only audio assets. A lane with a null or empty asset list is skipped, but a lane whose
     * assets are all filtered out still adds an empty list. A null timeline or one without video
     * lanes returns before any setter runs, so both stored lane lists keep their old values; with
     * video lanes but no audio lanes, only the video lists are replaced.
     */
    private void getAssetInfo(HVETimeLine timeLine) {
        List<List<MediaInfo>> videoLanes = new ArrayList<>();
        List<List<MediaInfo>> audioLanes = new ArrayList<>();
        if (timeLine == null) {
            return;
        }
        List<HVEVideoLane> allVideoLane = timeLine.getAllVideoLane();
        if (allVideoLane == null || allVideoLane.isEmpty()) {
            return;
        }
        for (HVEVideoLane lane : allVideoLane) {
            List<HVEAsset> hveAssets = lane.getAssets();
            if (hveAssets == null || hveAssets.isEmpty()) {
                continue;
            }
            List<MediaInfo> mediaInfos = new ArrayList<>();
            for (HVEAsset asset : hveAssets) {
                if (!(asset instanceof HVEVideoAsset) && !(asset instanceof HVEImageAsset)) {
                    continue;
                }
                mediaInfos.add(HianalyticsLogUtils.assembleMediaInfo(asset));
            }
            videoLanes.add(mediaInfos);
        }
        setVideoLanes(videoLanes);
        List<HVEAudioLane> audioAllLane = timeLine.getAllAudioLane();
        if (audioAllLane == null || audioAllLane.isEmpty()) {
            return;
        }
        for (HVEAudioLane audioLane : audioAllLane) {
            List<HVEAsset> hveAssets = audioLane.getAssets();
            if (hveAssets == null || hveAssets.isEmpty()) {
                continue;
            }
            List<MediaInfo> mediaInfos = new ArrayList<>();
            for (HVEAsset asset : hveAssets) {
                if (!(asset instanceof HVEAudioAsset)) {
                    continue;
                }
                mediaInfos.add(HianalyticsLogUtils.assembleMediaInfo(asset));
            }
            audioLanes.add(mediaInfos);
        }
        setAudioLanes(audioLanes);

    }

    /**
     * Counts video and image assets on the first video lane only; null assets are skipped, and
     * assets of any other type count toward neither number.
     */
    private void getVideoAndImageNum(HVETimeLine timeLine) {
        if (timeLine == null) {
            return;
        }
        HVELane mainLane = timeLine.getVideoLane(0);
        if (mainLane == null) {
            return;
        }
        for (HVEAsset asset : mainLane.getAssets()) {
            if (asset == null) {
                continue;
            }
            if (asset.getType() == HVEAsset.HVEAssetType.VIDEO) {
                videoNum++;
            }
            if (asset.getType() == HVEAsset.HVEAssetType.IMAGE) {
                imageNum++;
            }
        }
    }

    /**
     * get CustomizedData
     *
     * @return LinkedHashMap<String, String></>
     * @hide
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        // The LinkedHashMap keeps the insertion order below as the key order of the report.
        // Integer and float fields become strings through String.valueOf; resolution,
        // originResolution and resultCode are stored as they are and may be null.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("exporFormat", exporFormat);
        linkedHashMap.put("frameRate", String.valueOf(frameRate));
        linkedHashMap.put("resolution", resolution);

        linkedHashMap.put("originFrameRate", String.valueOf(originFrameRate));
        linkedHashMap.put("originBitRate", String.valueOf(originBitRate));
        linkedHashMap.put("originResolution", originResolution);

        linkedHashMap.put("startTime", String.valueOf(startTime));
        linkedHashMap.put("endTime", String.valueOf(endTime));
        linkedHashMap.put("result", String.valueOf(result));
        linkedHashMap.put("resultCode", resultCode);
        linkedHashMap.put("duration", String.valueOf(duration));
        linkedHashMap.put("pipNums", String.valueOf(pipNums));
        linkedHashMap.put("audioNums", String.valueOf(audioNums));
        linkedHashMap.put("videoNums", String.valueOf(videoNum));
        linkedHashMap.put("imageNums", String.valueOf(imageNum));

        linkedHashMap.put("stickerNums", String.valueOf(stickerNums));
        linkedHashMap.put("effectNums", String.valueOf(effectNums));
        linkedHashMap.put("faceStickNums", String.valueOf(faceStickNums));
        // String.valueOf turns a null templateId or scene into the text "null", and materialList
        // into its list form, such as "[a, b]".
        linkedHashMap.put("templateId", String.valueOf(templateId));
        linkedHashMap.put("materialList", String.valueOf(materialList));
        linkedHashMap.put("aiHumanTrackNums", String.valueOf(aiHumanTrackNums));
        linkedHashMap.put("scene", String.valueOf(scene));
        linkedHashMap.put("complexity", String.valueOf(complexity));
        // The lane lists are never null here because both setters replace null with an empty list.
        linkedHashMap.put("videoLanes", ComplainJsonSerializer.toJson(mVideoLanes));
        linkedHashMap.put("audioLanes", ComplainJsonSerializer.toJson(mAudioLanes));

        linkedHashMap.put("aifeatures", ComplainJsonSerializer.toJson(aifeatures));
        return linkedHashMap;
    }

    /**
     * Fills in the export info and posts the event.
     *
     * @param property property
     * @param startTime startTime
     * @param result    result
     * @param editor    editor
     */
    public void postEvent(HVEVideoProperty property, long startTime, boolean result,
                          HuaweiVideoEditor editor) {
        setStartTime(startTime);
        setEndTime(System.currentTimeMillis());
        if (property != null) {
            // Resolution strings put height first; a property with height 1080 and width 1920
            // gives "1080*1920".
            setResolution(property.getHeight() + "*" + property.getWidth());
            setFrameRate(property.getFrameRate());
            setOriginResolution(property.getOriginHeight() + "*" + property.getOriginWidth());
            setOriginFrameRate(property.getOriginFrameRate());
            setOriginBitRate(property.getOriginBitRate());
        }
        // Without an editor or timeline the method returns here, so only the times and the
        // property values are filled and nothing is posted.
        if (editor == null) {
            return;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return;
        }
        List<HVEVideoLane> videoAllLane = timeLine.getAllVideoLane();
        if (!videoAllLane.isEmpty()) {
            // An empty video-lane list leaves pipNums unchanged rather than making it -1.
            setPipNums(videoAllLane.size() - 1);
        }
        setDuration(timeLine.getDuration());
        setAudioNums(timeLine.getAllAudioLane().size());
        setStickerNums(timeLine.getAllStickerLane().size());
        setEffectNums(timeLine.getAllEffectLane().size());
        List<FacePrivacyEngine.AIFaceEffectInput> faceEffectData = timeLine.getFaceEffectData();
        if (faceEffectData != null) {
            setFaceStickNums(faceEffectData.size());
        }
        getVideoAndImageNum(timeLine);
        getAssetInfo(timeLine);
        aifeatures = timeLine.aiEffectList();
        this.complexity = ComplexityCalculator.calculateComplexity(editor);
        this.scene = editor.getScene();
        // Writes back the current templateId, so the value set before postEvent is what gets
        // reported.
        setTemplateId(getTemplateId());
        List<String> projectResourceIdList = ProjectUtil.getDataProjectResourceId(timeLine);
        // The project resource ids are always computed, but they are used only when no material
        // list has been set yet.
        setMaterialList(getMaterialList() != null ? getMaterialList() : projectResourceIdList);
        // Always reported as zero; nothing in this method counts human-tracking use.
        setAiHumanTrackNums(0);

        // The export format is fixed to MP4 no matter what the property says.
        setExporFormat("MP4");

        setResult(result ? 1 : 0);

        // A successful export that reports a start time of 0 is dropped, while a failed one with a
        // start time of 0 still passes this check.
        if (result && startTime == 0) {
            return;
        }
        // endTime was just set from the system clock, so this check only stops the post if that
        // clock read returned 0.
        if (getEndTime() == 0) {
            return;
        }
        // Posts only when the start time is not later than the end time; for example, startTime
        // 5000 with endTime 4000 gives -1000 and the event is dropped.
        if (getEndTime() - startTime >= 0) {
            HianalyticsLogProvider.getInstance().postEvent(this);
        }
    }

    /**
     * Replaces null with an empty list so that getCustomizedData always serializes a list and
     * getAudioLanes never returns null.
     */
    public void setAudioLanes(List<List<MediaInfo>> audioLanes) {
        if (audioLanes == null) {
            mAudioLanes = new ArrayList<>();
        } else {
            mAudioLanes = audioLanes;
        }
    }

    /**
     * Same null handling as setAudioLanes, keeping mVideoLanes non-null for serialization and for
     * getVideoLanes.
     */
    public void setVideoLanes(List<List<MediaInfo>> videoLanes) {
        if (videoLanes == null) {
            mVideoLanes = new ArrayList<>();
        } else {
            mVideoLanes = videoLanes;
        }
    }

    public void setAiHumanTrackNums(int aiHumanTrackNums) {
        this.aiHumanTrackNums = aiHumanTrackNums;
    }

    public int getAiHumanTrackNums() {
        return aiHumanTrackNums;
    }

    public void setAudioNums(int audioNums) {
        this.audioNums = audioNums;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEffectNums(int effectNums) {
        this.effectNums = effectNums;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExporFormat(String exporFormat) {
        this.exporFormat = exporFormat;
    }

    public void setFaceStickNums(int faceStickNums) {
        this.faceStickNums = faceStickNums;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setMaterialList(List<String> materialList) {
        this.materialList = materialList;
    }

    public void setOriginBitRate(int originBitRate) {
        this.originBitRate = originBitRate;
    }

    public void setOriginFrameRate(int originFrameRate) {
        this.originFrameRate = originFrameRate;
    }

    public void setOriginResolution(String originResolution) {
        this.originResolution = originResolution;
    }

    public void setPipNums(int pipNums) {
        this.pipNums = pipNums;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStickerNums(int stickerNums) {
        this.stickerNums = stickerNums;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public List<List<MediaInfo>> getAudioLanes() {
        return mAudioLanes;
    }

    public int getAudioNums() {
        return audioNums;
    }

    public long getDuration() {
        return duration;
    }

    public int getEffectNums() {
        return effectNums;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * getEventId
     *
     * @return String
     * @hide
     */
    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    public String getExporFormat() {
        return exporFormat;
    }

    public int getFaceStickNums() {
        return faceStickNums;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public List<String> getMaterialList() {
        return materialList;
    }

    public int getOriginBitRate() {
        return originBitRate;
    }

    public int getOriginFrameRate() {
        return originFrameRate;
    }

    public String getOriginResolution() {
        return originResolution;
    }

    public int getPipNums() {
        return pipNums;
    }

    public String getResolution() {
        return resolution;
    }

    public int getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStickerNums() {
        return stickerNums;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * getType
     *
     * @return int
     * @hide
     */
    @Override
    public int getType() {
        // Uses the same type value as the error-code event.
        return 1;
    }

    /**
     * getVersion
     *
     * @return String
     * @hide
     */
    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }

    public List<List<MediaInfo>> getVideoLanes() {
        return mVideoLanes;
    }
}
