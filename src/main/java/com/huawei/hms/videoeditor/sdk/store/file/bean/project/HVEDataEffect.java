/*
 * Records one effect as plain data: its time range, lane and index placement, type and options,
 * typed parameter maps, face-privacy inputs, key frames, a set of per-feature file paths and a
 * stabilization level. The container and face-input setters copy the argument into a new object,
 * or store null when given null, and the getters return the held objects. The maps and the face
 * box list start empty, but keyFrameList and aiFaceInput start null. A reader must therefore check
 * for null on those two fields even if no setter ran, and on any container once a null was passed
 * in.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@KeepOriginal
public class HVEDataEffect {
    /**
     * startTime and endTime are stored as given; nothing here checks that the start comes before
     * the end.
     */
    private long startTime;

    private long endTime;

    private int laneIndex;

    private boolean isGlobalAffect;

    private int index;

    private int affectIndex;

    private HVEEffect.HVEEffectType effectType;

    private HVEEffect.Options options;

    /**
     * Parameters are split by value type into five maps keyed by String; a key may appear in more
     * than one map, since nothing here ties them together.
     */
    private Map<String, Integer> integerMap = new HashMap<>();

    private Map<String, Float> floatMap = new HashMap<>();

    private Map<String, Long> longMap = new HashMap<>();

    private Map<String, Boolean> booleanMap = new HashMap<>();

    private Map<String, String> stringMap = new HashMap<>();

    private FacePrivacyEngine.AIFaceInput aiFaceInput = null;

    private List<FacePrivacyEngine.AIFaceEffectInput> trackingFaceBox = new ArrayList<>();

    /**
     * Has no initializer, unlike the maps above, so getKeyFrameList returns null until
     * setKeyFrameList is called with a list.
     */
    private List<HVEDataKeyFrame> keyFrameList;

    /**
     * The path fields start as empty strings, and their setters store any value, null included,
     * without checks.
     */
    private String humanTrackingPath = "";

    private String waterWalkOldPath = "";

    private String faceReenactVideoPath = "";

    private String segmentationPath = "";

    private String stereoAlbumVideoPath = "";

    private String oilPaintingVideoPath = "";

    private String beautyPath = "";

    private String stabilizationVideoPath = "";

    /**
     * Stored as any int; no range is checked here.
     */
    private int stabilizationLevel = 0;

    private boolean isReserved;

    public void setAiFaceInput(FacePrivacyEngine.AIFaceInput aiFaceInput) {
        if (aiFaceInput != null) {
            // A fresh AIFaceInput is filled through copyFrom, so the bean does not hold the
            // caller's instance; what copyFrom carries over is decided by FacePrivacyEngine.
            this.aiFaceInput = new FacePrivacyEngine.AIFaceInput();
            this.aiFaceInput.copyFrom(aiFaceInput);
        } else {
            this.aiFaceInput = null;
        }
    }

    public void setBooleanMap(Map<String, Boolean> booleanMap) {
        if (booleanMap != null) {
            // The new HashMap holds the same entries, so later puts into the caller's map do not
            // show up here; a null argument leaves the field null, and getBooleanMap then returns
            // null.
            this.booleanMap = new HashMap<>(booleanMap);
        } else {
            this.booleanMap = null;
        }
    }

    public void setFloatMap(Map<String, Float> floatMap) {
        if (floatMap != null) {
            this.floatMap = new HashMap<>(floatMap);
        } else {
            this.floatMap = null;
        }
    }

    public void setIntegerMap(Map<String, Integer> integerMap) {
        if (integerMap != null) {
            this.integerMap = new HashMap<>(integerMap);
        } else {
            this.integerMap = null;
        }
    }

    public void setKeyFrameList(List<HVEDataKeyFrame> keyFrameList) {
        if (keyFrameList != null) {
            // The copy is shallow: the HVEDataKeyFrame objects inside are the same instances as in
            // the argument, so changing one of them changes it in both lists.
            this.keyFrameList = new ArrayList<>(keyFrameList);
        } else {
            this.keyFrameList = null;
        }
    }

    public void setLongMap(Map<String, Long> longMap) {
        if (longMap != null) {
            this.longMap = new HashMap<>(longMap);
        } else {
            this.longMap = null;
        }
    }

    public void setStringMap(Map<String, String> stringMap) {
        if (stringMap != null) {
            this.stringMap = new HashMap<>(stringMap);
        } else {
            this.stringMap = null;
        }
    }

    public void setTrackingFaceBox(List<FacePrivacyEngine.AIFaceEffectInput> trackingFaceBox) {
        if (trackingFaceBox != null) {
            // The same shallow copy as the key frame list, so the AIFaceEffectInput elements are
            // shared with the caller.
            this.trackingFaceBox = new ArrayList<>(trackingFaceBox);
        } else {
            this.trackingFaceBox = null;
        }
    }

    public int getAffectIndex() {
        return affectIndex;
    }

    public FacePrivacyEngine.AIFaceInput getAiFaceInput() {
        return aiFaceInput;
    }

    public String getBeautyPath() {
        return beautyPath;
    }

    /**
     * Returns the held map, not a copy, so puts through the result change this effect's stored
     * parameters.
     */
    public Map<String, Boolean> getBooleanMap() {
        return booleanMap;
    }

    public HVEEffect.HVEEffectType getEffectType() {
        return effectType;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFaceReenactVideoPath() {
        return faceReenactVideoPath;
    }

    public Map<String, Float> getFloatMap() {
        return floatMap;
    }

    /**
     * Reads the value written by setGlobalAffect; it is false until that setter runs.
     */
    public boolean getGlobalAffectState() {
        return isGlobalAffect;
    }

    public String getHumanTrackingPath() {
        return humanTrackingPath;
    }

    public int getIndex() {
        return index;
    }

    public Map<String, Integer> getIntegerMap() {
        return integerMap;
    }

    public List<HVEDataKeyFrame> getKeyFrameList() {
        return keyFrameList;
    }

    public int getLaneIndex() {
        return laneIndex;
    }

    public Map<String, Long> getLongMap() {
        return longMap;
    }

    public String getOilPaintingVideoPath() {
        return oilPaintingVideoPath;
    }

    /**
     * Stored and returned by reference, unlike the maps and face input, so the caller and this
     * bean share one Options object.
     */
    public HVEEffect.Options getOptions() {
        return options;
    }

    /**
     * Reads the flag written by setReserved, which is false by default.
     */
    public boolean getReserved() {
        return isReserved;
    }

    public String getSegmentationPath() {
        return segmentationPath;
    }

    public int getStabilizationLevel() {
        return stabilizationLevel;
    }

    public String getStabilizationVideoPath() {
        return stabilizationVideoPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStereoAlbumVideoPath() {
        return stereoAlbumVideoPath;
    }

    public Map<String, String> getStringMap() {
        return stringMap;
    }

    public List<FacePrivacyEngine.AIFaceEffectInput> getTrackingFaceBox() {
        return trackingFaceBox;
    }

    public String getWaterWalkOldPath() {
        return waterWalkOldPath;
    }

    public void setAffectIndex(int affectIndex) {
        this.affectIndex = affectIndex;
    }

    public void setBeautyPath(String beautyPath) {
        this.beautyPath = beautyPath;
    }

    public void setEffectType(HVEEffect.HVEEffectType effectType) {
        this.effectType = effectType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFaceReenactVideoPath(String faceReenactVideoPath) {
        this.faceReenactVideoPath = faceReenactVideoPath;
    }

    public void setGlobalAffect(boolean globalAffect) {
        isGlobalAffect = globalAffect;
    }

    public void setHumanTrackingPath(String humanTrackingPath) {
        this.humanTrackingPath = humanTrackingPath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLaneIndex(int laneIndex) {
        this.laneIndex = laneIndex;
    }

    public void setOilPaintingVideoPath(String oilPaintingVideoPath) {
        this.oilPaintingVideoPath = oilPaintingVideoPath;
    }

    public void setOptions(HVEEffect.Options options) {
        this.options = options;
    }

    public void setReserved(boolean reserved) {
        isReserved = reserved;
    }

    public void setSegmentationPath(String segmentationPath) {
        this.segmentationPath = segmentationPath;
    }

    public void setStabilizationLevel(int stabilizationLevel) {
        this.stabilizationLevel = stabilizationLevel;
    }

    public void setStabilizationVideoPath(String stabilizationVideoPath) {
        this.stabilizationVideoPath = stabilizationVideoPath;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStereoAlbumVideoPath(String stereoAlbumVideoPath) {
        this.stereoAlbumVideoPath = stereoAlbumVideoPath;
    }

    public void setWaterWalkOldPath(String waterWalkOldPath) {
        this.waterWalkOldPath = waterWalkOldPath;
    }
}
