/*
 * A mutable data holder for one edited asset's saved state: its timing (start, end, trims), audio
 * settings (volume, speed, mute, sound and voice types), transform and lock flags, size and
 * canvas, word and sticker resources, animation paths and durations, key frames, effects and speed
 * curves. Almost every field is a plain getter/setter pair, except that setters for lists, maps,
 * cut, style, canvas and typesetting parameters store a copy of what they are given, while the
 * matching getters hand back the stored object itself. The copy constructor builds a duplicate by
 * passing each source getter's result through these setters, so copies get their own containers.
 * getDuration is derived from the start and end times.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.curve.SpeedCoordinate;
import com.huawei.hms.videoeditor.sdk.engine.word.TypesettingParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@KeepOriginal
public class HVEDataAsset {
    /**
     * Starts as an empty string, and the copy constructor never sets it, so a copied asset keeps
     * "" until setUuid is called.
     */
    private String uuid = "";
    private String associationUUID = "";

    private String oldUUID = "";
    private long startTime;
    private long endTime;
    /**
     * Starts at -1 instead of 0; the copy constructor passes the source's value through unchanged.
     */
    private int speakerType = -1;

    /**
     * Starts as an empty HashMap, but setPropertiesMap(null) replaces it with null, so callers of
     * getPropertiesMap must be ready for null.
     */
    private Map<String, String> propertiesMap = new HashMap<>();

    /**
     * trimIn and trimOut default to zero and are stored as given, with no check against startTime
     * or endTime.
     */
    private long trimIn = 0;

    private long trimOut = 0;

    /**
     * volume and speed start at 1.0f, whereas float fields without an initializer, such as opacity
     * and mSoundType, start at 0.0f.
     */
    private float volume = 1.0f;

    private float speed = 1.0f;

    private boolean isMute;
    private boolean isVideoReverse;
    private boolean isVideoRecognition;

    private String oriReversePath;

    private float mSoundType = 0.0f;

    private int type;

    private String uri;

    private boolean isLockedPosition;
    private boolean isLockedRotation;
    private boolean isLockedSelected;
    private boolean isLockedSize;

    /**
     * Unlike propertiesMap, setStringMap stores the caller's map itself, and the copy constructor
     * does not carry this map over, so a copy starts with its own empty HashMap.
     */
    private Map<String, String> stringMap = new HashMap<>();
    private boolean isTail = false;

    /**
     * Null until set; these SpeedCoordinate points are separate from the HVESpeedCurvePoint list
     * held inside mCurveInfo, and the copy constructor copies both independently.
     */
    private List<SpeedCoordinate> speedCurvePoints;

    /**
     * All three footprint lists start empty. The copy constructor copies only footPrintList; the
     * weak and strong lists and both selection flags below stay at their defaults in a copy.
     */
    private List<Float> footPrintList = new ArrayList<>();
    private List<Float> weakFootPrintList = new ArrayList<>();
    private List<Float> strongFootPrintList = new ArrayList<>();

    private boolean isSelectedWeakFootprint = false;
    private boolean isSelectedStrongFootprint = false;

    /**
     * Null until setKeyFrameList is called with a non-null list.
     */
    private List<HVEDataKeyFrame> keyFrameList;
    /**
     * width and height start at -1 until set; the copy constructor copies whatever the source
     * holds, including -1.
     */
    private int width = -1;

    private int height = -1;

    private int fadeInTime = 0;

    private int fadeOutTime = 0;

    /**
     * Always an instance owned by this asset, rebuilt field by field in setHVECut, or null.
     */
    private HVECut mHVECut;

    private String hdrPath;

    private String videoRepairOldPath = "";

    private String thumbImageUrl;

    /**
     * Holds at most the single named curve added by setCurveInfo, because each call replaces the
     * whole HVECurveInfo instead of adding to it.
     */
    private HVECurveInfo mCurveInfo;

    /**
     * Once set to a non-null list this is a CopyOnWriteArrayList, so iterating it while another
     * caller adds or removes effects sees a snapshot instead of throwing
     * ConcurrentModificationException.
     */
    private List<HVEDataEffect> effectList;
    private String parasiticVideoUuid;
    private String parasiticWordUuid;

    private boolean isMirror;
    private boolean verticalMirror;
    private List<String> templateTextList;
    private HVEWordStyle style;

    private TypesettingParams typesettingParams;
    private float opacity;
    private int rotation;
    private int blendMode;
    private HVECanvas canvas;

    /**
     * assetCanvasWidth and assetCanvasHeight are public as well as having getters and setters, so
     * code can change them without going through setAssetCanvasWidth or setAssetCanvasHeight.
     */
    public int assetCanvasWidth;

    public int assetCanvasHeight;

    private boolean isUsedByCanvasSize = false;

    private String wordText;
    private HVEWordAsset.HVEWordAssetType wordAssetType;
    private HVEWordAsset.HVEWordRecognizeType wordRecognizeType;
    private boolean isAddPreventJudder;

    private String cloudId;
    private String flowerPath;
    private String flowerCloudId;
    private String bubblePath;
    private String bubbleCloudId;
    private String enterAnimationPath;
    private String enterAnimationCloudId;
    private long enterAnimationDuration;
    private String leaveAnimationPath;
    private String leaveAnimationCloudId;
    private long leaveAnimationDuration;
    private String loopAnimationPath;
    private String loopAnimationCloudId;
    private long loopAnimationDuration;
    private int stickerType;
    private String templatePath;
    private String templateCloudId;
    private String audioName;
    private HVEDataEditAbility editAbility;
    private int audioType;
    private int voiceType;
    private boolean isSeparatedAudio;

    public HVEDataAsset() {
    }

    /**
     * Copies the source through its getters and this class's setters, so list, map, cut, style and
     * canvas values get fresh containers, while list elements and editAbility are still shared
     * with the source. A null source leaves every field at its default. uuid, stringMap, the weak
     * and strong footprint lists and their selection flags, hdrPath, videoRepairOldPath, both
     * parasitic UUIDs, typesettingParams, isVideoRecognition and isAddPreventJudder are not
     * copied.
     */
    public HVEDataAsset(HVEDataAsset asset) {
        if (asset == null) {
            return;
        }

        this.setAssetCanvasHeight(asset.getAssetCanvasHeight());
        this.setAssetCanvasWidth(asset.getAssetCanvasWidth());
        this.setAudioName(asset.getAudioName());
        this.setAudioType(asset.getAudioType());
        this.setBlendMode(asset.getBlendMode());
        this.setBubbleCloudId(asset.getBubbleCloudId());
        this.setBubblePath(asset.getBubblePath());
        this.setCanvas(asset.getCanvas());
        this.setCloudId(asset.getCloudId());
        // Rebuilds the curve from the source's current name and points; if the source has no curve
        // or a null point list, setCurveInfo leaves this copy's mCurveInfo null.
        this.setCurveInfo(asset.getCurveName(), asset.getSpeedPoints());
        this.setEditAbility(asset.getEditAbility());
        // The CopyOnWriteArrayList made here holds the same HVEDataEffect objects as the source,
        // so editing an effect in place changes it in both assets.
        this.setEffectList(asset.getEffectList());
        this.setEndTime(asset.getEndTime());
        this.setEnterAnimationCloudId(asset.getEnterAnimationCloudId());
        this.setEnterAnimationDuration(asset.getEnterAnimationDuration());
        this.setEnterAnimationPath(asset.getEnterAnimationPath());
        this.setFadeInTime(asset.getFadeInTime());
        this.setFadeOutTime(asset.getFadeOutTime());
        this.setFlowerCloudId(asset.getFlowerCloudId());
        this.setFlowerPath(asset.getFlowerPath());
        this.setFootPrintList(asset.getFootPrintList());
        this.setHeight(asset.getHeight());
        this.setHVECut(asset.getHVECut());
        // New ArrayList, shared HVEDataKeyFrame elements: adding or removing key frames on the
        // copy leaves the source's list alone, but changing a frame's contents affects both.
        this.setKeyFrameList(asset.getKeyFrameList());
        this.setLeaveAnimationCloudId(asset.getLeaveAnimationCloudId());
        this.setLeaveAnimationDuration(asset.getLeaveAnimationDuration());
        this.setLeaveAnimationPath(asset.getLeaveAnimationPath());
        this.setLockedPosition(asset.isLockedPosition());
        this.setLockedRotation(asset.isLockedRotation());
        this.setLockedSelected(asset.isLockedSelected());
        this.setLockedSize(asset.isLockedSize());
        this.setLoopAnimationCloudId(asset.getLoopAnimationCloudId());
        this.setLoopAnimationDuration(asset.getLoopAnimationDuration());
        this.setLoopAnimationPath(asset.getLoopAnimationPath());
        this.setMirror(asset.isMirror());
        this.setMuteState(asset.getMuteState());
        this.setOpacity(asset.getOpacity());
        this.setOriReversePath(asset.getOriReversePath());
        // setPropertiesMap stores its own HashMap copy of the source map, and keeps a null source
        // map as null.
        this.setPropertiesMap(asset.getPropertiesMap());
        this.setRotation(asset.getRotation());
        this.setSoundType(asset.getSoundType());
        this.setSpeed(asset.getSpeed());
        this.setSpeedCurvePoints(asset.getSpeedCurvePoints());
        this.setStartTime(asset.getStartTime());
        this.setStickerType(asset.getStickerType());
        this.setStyle(asset.getStyle());
        this.setTail(asset.isTail());
        this.setTemplateCloudId(asset.getTemplateCloudId());
        this.setTemplatePath(asset.getTemplatePath());
        this.setTemplateTextList(asset.getTemplateTextList());
        this.setThumbImageUrl(asset.getThumbImageUrl());
        this.setTrimIn(asset.getTrimIn());
        this.setTrimOut(asset.getTrimOut());
        this.setType(asset.getType());
        this.setUri(asset.getUri());
        this.setUsedByCanvasSize(asset.isUsedByCanvasSize());
        this.setVerticalMirror(asset.isVerticalMirror());
        this.setVideoReverse(asset.isVideoReverse());
        this.setVolume(asset.getVolume());
        this.setWidth(asset.getWidth());
        this.setWordAssetType(asset.getWordAssetType());
        this.setWordText(asset.getWordText());
        this.setSeparatedAudio(asset.isSeparatedAudio);
        this.setAssociationUUID(asset.getAssociationUUID());
        this.setOldUUID(asset.getOldUUID());
        this.setSpeakerType(asset.getSpeakerType());
        this.setWordRecognizeType(asset.getWordRecognizeType());
        this.setVoiceType(asset.getVoiceType());
        this.setOldUUID(asset.getOldUUID());
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public boolean isLockedPosition() {
        return isLockedPosition;
    }

    public void setLockedPosition(boolean lockedPosition) {
        isLockedPosition = lockedPosition;
    }

    public boolean isLockedRotation() {
        return isLockedRotation;
    }

    public void setLockedRotation(boolean lockedRotation) {
        isLockedRotation = lockedRotation;
    }

    public boolean isLockedSelected() {
        return isLockedSelected;
    }

    public void setLockedSelected(boolean lockedSelected) {
        isLockedSelected = lockedSelected;
    }

    public boolean isLockedSize() {
        return isLockedSize;
    }

    public void setLockedSize(boolean lockedSize) {
        isLockedSize = lockedSize;
    }

    public boolean getMuteState() {
        return isMute;
    }

    public void setMuteState(boolean mute) {
        isMute = mute;
    }

    public boolean isVideoReverse() {
        return isVideoReverse;
    }

    public void setVideoReverse(boolean videoReverse) {
        isVideoReverse = videoReverse;
    }

    public boolean isVideoRecognition() {
        return isVideoRecognition;
    }

    public void setVideoRecognition(boolean videoRecognition) {
        isVideoRecognition = videoRecognition;
    }

    public String getOriReversePath() {
        return oriReversePath;
    }

    public void setOriReversePath(String oriReversePath) {
        this.oriReversePath = oriReversePath;
    }

    public float getSoundType() {
        return mSoundType;
    }

    public void setSoundType(float soundType) {
        this.mSoundType = soundType;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The boxed overload unboxes its argument, so passing a null Long throws NullPointerException
     * instead of storing zero; the same holds for setEndTime(Long).
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this asset without going
     * through the setter.
     */
    public List<SpeedCoordinate> getSpeedCurvePoints() {
        return speedCurvePoints;
    }

    /**
     * Stores a new ArrayList so later changes to the caller's list are not seen here; null clears
     * the field instead of leaving the old points.
     */
    public void setSpeedCurvePoints(List<SpeedCoordinate> speedCurvePoints) {
        if (speedCurvePoints != null) {
            this.speedCurvePoints = new ArrayList<>(speedCurvePoints);
        } else {
            this.speedCurvePoints = null;
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public boolean getAddPreventJudder() {
        return isAddPreventJudder;
    }

    public void setAddPreventJudder(boolean addPreventJudder) {
        isAddPreventJudder = addPreventJudder;
    }

    /**
     * Returns the live list, which is null after setFootPrintList(null), even though the field
     * starts as an empty list.
     */
    public List<Float> getFootPrintList() {
        return footPrintList;
    }

    /**
     * Copies the caller's list into a new ArrayList; a null argument stores null rather than an
     * empty list.
     */
    public void setFootPrintList(List<Float> footPrintList) {
        if (footPrintList != null) {
            this.footPrintList = new ArrayList<>(footPrintList);
        } else {
            this.footPrintList = null;
        }
    }

    public List<Float> getWeakFootPrintList() {
        return weakFootPrintList;
    }

    /**
     * Same copy-or-null rule as setFootPrintList; the copy constructor never calls this, so a
     * copied asset keeps an empty weak list.
     */
    public void setWeakFootPrintList(List<Float> weakFootPrintList) {
        if (weakFootPrintList != null) {
            this.weakFootPrintList = new ArrayList<>(weakFootPrintList);
        } else {
            this.weakFootPrintList = null;
        }
    }

    public List<Float> getStrongFootPrintList() {
        return strongFootPrintList;
    }

    /**
     * Same copy-or-null rule; also left out of the copy constructor, so copies start with an empty
     * strong list.
     */
    public void setStrongFootPrintList(List<Float> strongFootPrintList) {
        if (strongFootPrintList != null) {
            this.strongFootPrintList = new ArrayList<>(strongFootPrintList);
        } else {
            this.strongFootPrintList = null;
        }
    }

    public boolean getSelectedStrongFootprint() {
        return isSelectedStrongFootprint;
    }

    public void setSelectedStrongFootprint(boolean selectedStrongFootprint) {
        isSelectedStrongFootprint = selectedStrongFootprint;
    }

    public boolean getSelectedWeakFootprint() {
        return isSelectedWeakFootprint;
    }

    public void setSelectedWeakFootprint(boolean selectedWeakFootprint) {
        isSelectedWeakFootprint = selectedWeakFootprint;
    }

    public List<HVEDataKeyFrame> getKeyFrameList() {
        return keyFrameList;
    }

    /**
     * Copies the list but not the HVEDataKeyFrame objects inside it; null clears the stored list.
     */
    public void setKeyFrameList(List<HVEDataKeyFrame> keyFrameList) {
        if (keyFrameList != null) {
            this.keyFrameList = new ArrayList<>(keyFrameList);
        } else {
            this.keyFrameList = null;
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(int fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public int getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(int fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public HVECut getHVECut() {
        return mHVECut;
    }

    /**
     * Builds a new HVECut from the source's two GL corner points, then copies width, height and
     * both maxima onto it, so later edits to the caller's cut do not reach this asset. Null clears
     * the cut.
     */
    public void setHVECut(HVECut HVECut) {
        if (HVECut != null) {
            this.mHVECut = new HVECut(HVECut.getGlLeftBottomX(), HVECut.getGlLeftBottomY(), HVECut.getGlRightTopX(),
                    HVECut.getGlRightTopY());
            this.mHVECut.setWidth(HVECut.getWidth());
            this.mHVECut.setHeight(HVECut.getHeight());
            this.mHVECut.setWidthMax(HVECut.getWidthMax());
            this.mHVECut.setHeightMax(HVECut.getHeightMax());
        } else {
            this.mHVECut = null;
        }
    }

    public String getHdrPath() {
        return hdrPath;
    }

    public void setHdrPath(String hdrPath) {
        this.hdrPath = hdrPath;
    }

    public String getVideoRepairOldPath() {
        return videoRepairOldPath;
    }

    public void setVideoRepairOldPath(String videoRepairOldPath) {
        this.videoRepairOldPath = videoRepairOldPath;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    /**
     * Returns null when no curve was set, so getSpeedPoints can use it to check for a curve before
     * asking mCurveInfo for points.
     */
    public String getCurveName() {
        if (mCurveInfo == null) {
            return null;
        }
        return mCurveInfo.getName();
    }

    /**
     * Looks up the points under the curve's own name; it returns null when mCurveInfo is missing
     * or its name is null, otherwise whatever mCurveInfo.getCurves returns for that name.
     */
    public List<HVESpeedCurvePoint> getSpeedPoints() {
        if (mCurveInfo == null || getCurveName() == null) {
            return null;
        }
        return mCurveInfo.getCurves(mCurveInfo.getName());
    }

    /**
     * Both arguments must be non-null to keep a curve: setCurveInfo("x", null) clears any existing
     * curve rather than keeping it. A successful call discards the previous HVECurveInfo and adds
     * one curve named name with the given points.
     */
    public void setCurveInfo(String name, List<HVESpeedCurvePoint> speedPoints) {
        if (name == null || speedPoints == null) {
            this.mCurveInfo = null;
            return;
        }

        this.mCurveInfo = new HVECurveInfo();
        mCurveInfo.addCurve(name, speedPoints);
    }

    public List<HVEDataEffect> getEffectList() {
        return effectList;
    }

    /**
     * Wraps a copy of the caller's list in a CopyOnWriteArrayList, which copies its backing array
     * on every add or remove; null clears the list.
     */
    public void setEffectList(List<HVEDataEffect> effectList) {
        if (effectList != null) {
            this.effectList = new CopyOnWriteArrayList<>(effectList);
        } else {
            this.effectList = null;
        }
    }

    public String getParasiticVideoUuid() {
        return parasiticVideoUuid;
    }

    public void setParasiticVideoUuid(String parasiticVideoUuid) {
        this.parasiticVideoUuid = parasiticVideoUuid;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public void setMirror(boolean mirror) {
        isMirror = mirror;
    }

    public boolean isVerticalMirror() {
        return verticalMirror;
    }

    public void setVerticalMirror(boolean verticalMirror) {
        this.verticalMirror = verticalMirror;
    }

    public List<String> getTemplateTextList() {
        return templateTextList;
    }

    public void setTemplateTextList(List<String> templateTextList) {
        if (templateTextList != null) {
            this.templateTextList = new ArrayList<>(templateTextList);
        } else {
            this.templateTextList = null;
        }
    }

    public HVEWordStyle getStyle() {
        return style;
    }

    /**
     * Makes a fresh HVEWordStyle filled by copyFrom, so this asset never holds the caller's style
     * object itself; null clears the style.
     */
    public void setStyle(HVEWordStyle style) {
        if (style != null) {
            this.style = new HVEWordStyle();
            this.style.copyFrom(style);
        } else {
            this.style = null;
        }
    }

    public TypesettingParams getTypesettingParams() {
        return typesettingParams;
    }

    /**
     * Same pattern as setStyle: a new TypesettingParams filled with copyFrom, or null. The copy
     * constructor does not call this, so a copied asset has null typesetting parameters.
     */
    public void setTypesettingParams(TypesettingParams typesettingParams) {
        if (typesettingParams != null) {
            this.typesettingParams = new TypesettingParams();
            this.typesettingParams.copyFrom(typesettingParams);
        } else {
            this.typesettingParams = null;
        }
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    /**
     * Returns the asset's own HVECanvas instance; changes made to it through this getter are
     * stored in the asset.
     */
    public HVECanvas getCanvas() {
        return canvas;
    }

    /**
     * A new HVECanvas is filled by copyFrom, so the argument itself is not kept; null clears the
     * canvas.
     */
    public void setCanvas(HVECanvas canvas) {
        if (canvas != null) {
            this.canvas = new HVECanvas();
            this.canvas.copyFrom(canvas);
        } else {
            this.canvas = null;
        }
    }

    public int getAssetCanvasWidth() {
        return assetCanvasWidth;
    }

    public void setAssetCanvasWidth(int assetCanvasWidth) {
        this.assetCanvasWidth = assetCanvasWidth;
    }

    public int getAssetCanvasHeight() {
        return assetCanvasHeight;
    }

    public void setAssetCanvasHeight(int assetCanvasHeight) {
        this.assetCanvasHeight = assetCanvasHeight;
    }

    /**
     * Copied by the copy constructor along with assetCanvasWidth and assetCanvasHeight.
     */
    public boolean isUsedByCanvasSize() {
        return isUsedByCanvasSize;
    }

    public void setUsedByCanvasSize(boolean usedByCanvasSize) {
        isUsedByCanvasSize = usedByCanvasSize;
    }

    public String getWordText() {
        return wordText;
    }

    public void setWordText(String wordText) {
        this.wordText = wordText;
    }

    public HVEWordAsset.HVEWordAssetType getWordAssetType() {
        return wordAssetType;
    }

    public void setWordAssetType(HVEWordAsset.HVEWordAssetType wordAssetType) {
        this.wordAssetType = wordAssetType;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getFlowerPath() {
        return flowerPath;
    }

    public void setFlowerPath(String flowerPath) {
        this.flowerPath = flowerPath;
    }

    public String getFlowerCloudId() {
        return flowerCloudId;
    }

    public void setFlowerCloudId(String flowerCloudId) {
        this.flowerCloudId = flowerCloudId;
    }

    public String getBubblePath() {
        return bubblePath;
    }

    public void setBubblePath(String bubblePath) {
        this.bubblePath = bubblePath;
    }

    public String getBubbleCloudId() {
        return bubbleCloudId;
    }

    public void setBubbleCloudId(String bubbleCloudId) {
        this.bubbleCloudId = bubbleCloudId;
    }

    public String getEnterAnimationPath() {
        return enterAnimationPath;
    }

    public void setEnterAnimationPath(String enterAnimationPath) {
        this.enterAnimationPath = enterAnimationPath;
    }

    public String getEnterAnimationCloudId() {
        return enterAnimationCloudId;
    }

    public void setEnterAnimationCloudId(String enterAnimationCloudId) {
        this.enterAnimationCloudId = enterAnimationCloudId;
    }

    public long getEnterAnimationDuration() {
        return enterAnimationDuration;
    }

    public void setEnterAnimationDuration(long enterAnimationDuration) {
        this.enterAnimationDuration = enterAnimationDuration;
    }

    public String getLeaveAnimationPath() {
        return leaveAnimationPath;
    }

    public void setLeaveAnimationPath(String leaveAnimationPath) {
        this.leaveAnimationPath = leaveAnimationPath;
    }

    public String getLeaveAnimationCloudId() {
        return leaveAnimationCloudId;
    }

    public void setLeaveAnimationCloudId(String leaveAnimationCloudId) {
        this.leaveAnimationCloudId = leaveAnimationCloudId;
    }

    public long getLeaveAnimationDuration() {
        return leaveAnimationDuration;
    }

    public void setLeaveAnimationDuration(long leaveAnimationDuration) {
        this.leaveAnimationDuration = leaveAnimationDuration;
    }

    public String getLoopAnimationPath() {
        return loopAnimationPath;
    }

    public void setLoopAnimationPath(String loopAnimationPath) {
        this.loopAnimationPath = loopAnimationPath;
    }

    public String getLoopAnimationCloudId() {
        return loopAnimationCloudId;
    }

    public void setLoopAnimationCloudId(String loopAnimationCloudId) {
        this.loopAnimationCloudId = loopAnimationCloudId;
    }

    public long getLoopAnimationDuration() {
        return loopAnimationDuration;
    }

    public void setLoopAnimationDuration(long loopAnimationDuration) {
        this.loopAnimationDuration = loopAnimationDuration;
    }

    public int getStickerType() {
        return stickerType;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplateCloudId() {
        return templateCloudId;
    }

    public void setTemplateCloudId(String templateCloudId) {
        this.templateCloudId = templateCloudId;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public HVEDataEditAbility getEditAbility() {
        return editAbility;
    }

    /**
     * Stores the given HVEDataEditAbility by reference, so the copy constructor shares one
     * edit-ability object between source and copy.
     */
    public void setEditAbility(HVEDataEditAbility editAbility) {
        this.editAbility = editAbility;
    }

    /**
     * Computed on each call from endTime minus startTime, not stored: start 1000 and end 4500 give
     * 3500. If endTime is below startTime the result is negative, and nothing here prevents that.
     */
    public long getDuration() {
        return getEndTime() - getStartTime();
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    /**
     * The copy constructor reads this flag straight from the source field rather than through this
     * getter; both give the same value.
     */
    public boolean isSeparatedAudio() {
        return isSeparatedAudio;
    }

    public void setSeparatedAudio(boolean separatedAudio) {
        isSeparatedAudio = separatedAudio;
    }

    public String getAssociationUUID() {
        return associationUUID;
    }

    public void setAssociationUUID(String associationUUID) {
        this.associationUUID = associationUUID;
    }

    public String getOldUUID() {
        return oldUUID;
    }

    /**
     * Plain setter; the copy constructor passes the source's oldUUID through it.
     */
    public void setOldUUID(String oldUUID) {
        this.oldUUID = oldUUID;
    }

    public int getSpeakerType() {
        return speakerType;
    }

    public void setSpeakerType(int speakerType) {
        this.speakerType = speakerType;
    }

    public boolean isTail() {
        return isTail;
    }

    public void setTail(boolean tail) {
        isTail = tail;
    }
    /**
     * Returns the live map, which becomes whatever object was last given to setStringMap,
     * including null.
     */
    public Map<String, String> getStringMap() {
        return stringMap;
    }

    /**
     * Keeps the caller's map itself, so both share one map and later changes on either side show
     * up in both.
     */
    public void setStringMap(Map<String, String> stringMap) {
        this.stringMap = stringMap;
    }

    public String getParasiticWordUuid() {
        return parasiticWordUuid;
    }

    public void setParasiticWordUuid(String parasiticWordUuid) {
        this.parasiticWordUuid = parasiticWordUuid;
    }

    public HVEWordAsset.HVEWordRecognizeType getWordRecognizeType() {
        return wordRecognizeType;
    }

    public void setWordRecognizeType(HVEWordAsset.HVEWordRecognizeType wordRecognizeType) {
        this.wordRecognizeType = wordRecognizeType;
    }

    /**
     * Returns the stored HashMap itself; changes made through it are kept, unlike changes to the
     * map originally passed to setPropertiesMap.
     */
    public Map<String, String> getPropertiesMap() {
        return propertiesMap;
    }

    /**
     * Stores a HashMap copy, so later changes to the caller's map are not seen. Null is kept as
     * null, and a copy made from this asset by the copy constructor then also holds null.
     */
    public void setPropertiesMap(Map<String, String> propertiesMap) {
        if (propertiesMap != null) {
            this.propertiesMap = new HashMap<>(propertiesMap);
        } else {
            this.propertiesMap = null;
        }
    }

    public long getTrimIn() {
        return trimIn;
    }

    /**
     * No check against trimOut, startTime or endTime.
     */
    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The only place uuid is set after construction; the copy constructor leaves it empty, so each
     * copy must be given its own uuid here.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
