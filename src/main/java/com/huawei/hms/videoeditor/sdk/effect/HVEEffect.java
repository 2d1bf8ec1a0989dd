/*
 * Holds one editing effect as five typed key-value maps (int, float, long, boolean, string) plus
 * placement fields such as index, lane, affect index, the global flag and the options. Timing
 * lives in the long map under "startTime", "endTime" and "duration", and a transition's source and
 * target live in the int map under "from" and "to". Typed getters read under the object's lock and
 * return a default when a key is absent. copy() rebuilds an instance through EffectFactory and
 * clones the maps. convertToDraft and loadFromDraft move the same state to and from HVEDataEffect,
 * and the keyframe methods exchange single fields with an EffectKeyFrame.
 */
package com.huawei.hms.videoeditor.sdk.effect;

import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.keyframe.EffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.render.LogWrapper;
import com.huawei.hms.videoeditor.sdk.render.DraftConvertible;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements DraftConvertible: convertToDraft and loadFromDraft read and write the same map keys,
 * so a renamed key string no longer matches drafts that were written under the old name.
 */
@KeepOriginal
public class HVEEffect implements DraftConvertible<HVEDataEffect> {

    private static final String TAG = "HVEEffect";

    public static final long TRANSITION_MAX_DURATION = 4000L;

    /**
     * mask type
     */
    public static final String MASK_SEMIPLANEMASK = "SemiplaneMask";

    /**
     * mask type
     */
    public static final String MASK_CYCLE = "MASKEFFCT_CIRCLE";

    /**
     * mask type
     */
    public static final String MASK_RECTANGLE = "RectangleMask";

    /**
     * mask type
     */
    public static final String MASK_STAR = "MASKEFFCT_STAR";

    /**
     * mask type
     */
    public static final String MASK_HEART = "MASKEFFCT_HEART";

    /**
     * mask type
     */
    public static final String MASK_FLOWER = "MASKEFFCT_FLOWER";

    /**
     * mask type
     */
    public static final String MASK_STIPEFFECT = "StripMask";


    public static final String EFFECT_TRANSITION = "transition";

    public static final String EFFECT_ROTATE_TRANSITION = "rotatetransition";

    public static final String EFFECT_ZOOM_TRANSITION = "zoomtransition";

    public static final String INVERT_KEY = "INVERT";

    public static final String SCALE_X_KEY = "SCALE_X";

    public static final String SCALE_Y_KEY = "SCALE_Y";

    public static final String ROTATION_KEY = "ROTATION";

    public static final String ASPECT_KEY = "ASPECT";

    public static final String DIFF_KEY = "DIFF";

    public static final String CYCLE_TYPE = "CYCLE_TYPE";
    /**
     * mask effect draft field name
     */
    public static final String CENTER_X_KEY = "CENTERX";

    public static final String CENTER_Y_KEY = "CENTERY";

    public static final String CENTER_RADIUS_KEY = "CENTERRADIUS";

    public static final String CUT_WIDTH_KEY = "CUTWIDTH";

    public static final String CUT_HEIGHT_KEY = "CUTHEIGHT";

    public static final String MASK_WIDTH_KEY = "MASKWIDTH";

    public static final String MASK_HEIGHT_KEY = "MASKHEIGHT";

    /**
     * Key under which convertToDraft stores uuid in the string map and from which loadFromDraft
     * restores it. Callers share that map, so a value they store under this key is overwritten on
     * the next convertToDraft.
     */
    public static final String EFFECT_UUID = "effect_uuid";

    public static final String ANIMATION_TYPE = "animation_type";

    public static final String COMBINE_ANIMATION = "combine_animation";


    /**
     * Effect Beauty
     */
    @KeepOriginalForApp
    public static final String EFFECT_BEAUTY = "beauty";

    /**
     * Effect OIl Painting
     */
    @KeepOriginalForApp
    public static final String EFFECT_OIL_PAINTING = "oilPainting";


    /**
     * Effect Segmentation
     */
    @KeepOriginalForApp
    public static final String EFFECT_SEGMENTATION = "segmentation";

    /**
     * Effect Segmentation Highlight
     */
    @KeepOriginalForApp
    public static final String EFFECT_SEG_HIGHLIGHT = "segmentationHighlight";

    /**
     * chroma key
     */
    @KeepOriginalForApp
    public static final String CHROMA_KEY = "色度抠图";
    /**
     * chroma key
     */
    @KeepOriginalForApp
    public static final String CHROMA_KEY_PATH = "chroma_key";

    /**
     * custom filter
     */
    @KeepOriginalForApp
    public static final String CUSTOM_FILTER = "CustomFilter";

    /**
     * Effect Human Tracking
     */
    @KeepOriginalForApp
    public static final String EFFECT_HUMAN_TRACKING = "humanTracking";

    /**
     * Effect Face Smile
     */
    @KeepOriginalForApp
    public static final String EFFECT_FACE_SMILE = "faceSmile";

    /**
     * Effect Water Walk
     */
    @KeepOriginalForApp
    public static final String EFFECT_WATER_WALK = "waterWalk";

    /**
     * Effect Face Reenact
     */
    @KeepOriginalForApp
    public static final String EFFECT_FACE_REENACT = "faceReenact";

    @KeepOriginalForApp
    public static final String EFFECT_STEREO_ALBUM = "stereoAlbum";

    /**
     * Effect video stabilization
     */
    @KeepOriginalForApp
    public static final String EFFECT_STABILIZATION = "stabilization";

    /**
     * skin ruddy
     */
    @KeepOriginalForApp
    public static final String SKIN_RUDDY_KEY = "skinRuddy";

    @KeepOriginalForApp
    public static final String EFFECT_FACE_MOSAIC = "faceMosaic";

    @KeepOriginalForApp
    public static final String SKIN_WHITEN_KEY = "skinWhiten";

    @KeepOriginalForApp
    public static final String SKIN_SHARPEN_KEY = "skinSharpen";

    /**
     * skin
     */
    @KeepOriginalForApp
    public static final String SKIN_ADJUST_KEY = "skinAdjust";

    /**
     * FACE privacy
     */
    @KeepOriginalForApp
    public static final String EFFECT_FACE_PRIVACY = "facePrivacy";

    /**
     * Effect color adjust
     */
    public static final String EFFECT_COLORADJUST = "ColorAdjust";

    /**
     * filter strength
     */
    public static final String FILTER_STRENTH_KEY = "FILTER_STRENTH_KEY";

    /**
     * Effect HAIR Dying
     */
    @KeepOriginalForApp
    public static final String EFFECT_HAIR_DYING = "hairDyeing";

    /**
     * Effect face beauty
     */
    @KeepOriginalForApp
    public static final String FACE_BEAUTY = "FaceBeauty";

    @KeepOriginalForApp
    public static final String KEYCOLOR_STRENTH_KEY = "strenth";

    @KeepOriginalForApp
    public static final String KEYCOLOR_BLUE_KEY = "colorB";

    @KeepOriginalForApp
    public static final String KEYCOLOR_GREEN_KEY = "colorG";

    @KeepOriginalForApp
    public static final String KEYCOLOR_RED_KEY = "colorR";

    @KeepOriginalForApp
    public static final String KEYCOLOR_SHADOW_KEY = "shadow";

    @KeepOriginalForApp
    public static final String KEYCOLOR_BLUE_HDR_KEY = "colorBHdr";

    @KeepOriginalForApp
    public static final String KEYCOLOR_GREEN_HDR_KEY = "colorGHdr";

    @KeepOriginalForApp
    public static final String KEYCOLOR_RED_HDR_KEY = "colorRHdr";


    public static final String ADJUST_SATURATION_KEY = "Saturation";

    public static final String ADJUST_CONTRAST_KEY = "Contrast";

    public static final String ADJUST_BRIGHTNESS_KEY = "Brightness";

    public static final String ADJUST_EXPOSURE_KEY = "exposure";

    public static final String ADJUST_FADE_KEY = "fade";

    public static final String ADJUST_HIGHLIGHT_KEY = "highlight";

    public static final String ADJUST_SHADOWS_KEY = "shadows";

    public static final String ADJUST_HUEADJUST_KEY = "HueAdjust";

    public static final String ADJUST_GRAIN_KEY = "grain";

    public static final String ADJUST_SHARPNESS_KEY = "Sharpness";

    public static final String ADJUST_TEMPERATURE_KEY = "Temperature";

    public static final String ADJUST_VIGNETTE_KEY = "vignette";

    public static final String ENTER_ANIMATION = "enter_animation";

    public static final String LEAVE_ANIMATION = "leave_animation";

    public static final String CYCLE_ANIMATION = "cycle_animation";


    public static final String PRETTIFY_WHITETEETH_KEY = "whiteTeeth";

    public static final String PRETTIFY_BIGEYE_KEY = "bigEye";

    public static final String PRETTIFY_BRIGHTEYE_KEY = "brightEye";

    public static final String PRETTIFY_RIND_KEY = "rind";

    public static final String PRETTIFY_WHITENING_KEY = "whitening";

    public static final String PRETTIFY_SKINNYFACE_KEY = "skinnyFace";

    public static final String MASK_SIZE_RATE_KEY = "MASK_SIZE_RATE";

    @KeepOriginalForApp
    public static final String MASK_WIDTH_RATION_KEY = "MASK_WIDTH_RATION";

    @KeepOriginalForApp
    public static final String MASK_HEIGHT_RATION_KEY = "MASK_HEIGHT_RATION";

    @KeepOriginalForApp
    public static final String CENTER_RADIUS_RATION_KEY = "CENTER_RADIUS_RATION";

    @KeepOriginalForApp
    public static final String DIFF_RATION_KEY = "DIFF_RATION";

    /**
     * Trim type
     */
    @KeepOriginal
    public enum HVEEffectTrimType {
        TRIM_IN,
        TRIM_OUT
    }

    /**
     * Effect options: name, ID and path.
     */
    @KeepOriginal
    public static class Options {
        /**
         * Options is a mutable holder, and copy() gives the copy the same Options instance, so
         * later setter calls on it are seen by both effects.
         */
        private String effectName;

        private String effectId;

        private String effectPath;

        /**
         * Stores the three values as given, with no null or empty checks; HVEEffect.getEffectName
         * turns only a null Options into "", not a null name.
         */
        public Options(String name, String id, String path) {
            effectName = name;
            effectId = id;
            effectPath = path;
        }

        @Override
        public String toString() {
            // Each part is appended as is, so a null field prints as the text null.
            return "EffectName: " + effectName + " EffectId: " + effectId + " EffectPath: " + effectPath;
        }

        /**
         * Get the ID of the effect.
         *
         * @return Effect ID.
         */
        public String getEffectId() {
            return effectId;
        }

        /**
         * Get the name of the effect.
         *
         * @return Effect name.
         */
        public String getEffectName() {
            return effectName;
        }

        /**
         * Get the path of the effect.
         *
         * @return Effect path.
         */
        public String getEffectPath() {
            return effectPath;
        }

        /**
         * Set the effect ID.
         *
         * @param effectId Effect ID.
         */
        public void setEffectId(String effectId) {
            this.effectId = effectId;
        }

        /**
         * Set the effect name.
         *
         * @param effectName Effect name.
         */
        public void setEffectName(String effectName) {
            this.effectName = effectName;
        }

        /**
         * Set the effect path.
         *
         * @param effectPath Effect path.
         */
        public void setEffectPath(String effectPath) {
            this.effectPath = effectPath;
        }
    }

    /**
     * Stored in mEffectType and in drafts. effectTypeParse has no string for HAIRDYEING,
     * SEGHIGHLIGHT or FACE_SMILE, so an effect gets those values only through the constructor or
     * loadFromDraft.
     */
    @KeepOriginal
    public enum HVEEffectType {
        //默认
        NORMAL,
        //滤镜
        FILTER,
        //调节
        ADJUST,
        //遮罩
        MASK,
        //动画
        ANIMATION,
        //贴纸动画
        STICKER_ANIMATION,
        //转场
        TRANSITION,
        TRANSITION_NORMAL,
        // chroma key
        CHROMAKEY,
        FACEPRIVACY,
        FACMOSAIC,
        //染发
        HAIRDYEING,
        //分割复制
        SEGHIGHLIGHT,
        //人体追踪
        HUMANTRACKING,
        WATERWALK,

        //人脸重构
        FACEREENACT,

        //人像分割
        SEGMENTATION,
        //美颜
        BEAUTY,
        // 多镜贴纸
        STEREOALBUM,

        // 笑容识别
        FACE_SMILE,

        //油画
        OILPAINTING,

        //视频防抖
        STABILIZATION
    }

    /**
     * Each map is created empty and can be replaced wholesale by copy(), setFloatMap or
     * setBooleanMap. The synchronized accessors lock on this object, but a caller holding the map
     * returned by getFloatMap and the like works on it without that lock.
     */
    private Map<String, Integer> integerMap = new HashMap<String, Integer>();

    private Map<String, Float> floatMap = new HashMap<String, Float>();

    private Map<String, Long> longMap = new HashMap<String, Long>();

    private Map<String, Boolean> booleanMap = new HashMap<String, Boolean>();

    private Map<String, String> stringMap = new HashMap<String, String>();

    /**
     * Default NORMAL, overwritten by the constructor and by loadFromDraft; a null passed to the
     * constructor is stored as is.
     */
    public HVEEffectType mEffectType = HVEEffectType.NORMAL;

    // 在需要应用的特效索引数组里的index
    public int mIndex = -1;

    /**
     * Lane this effect belongs to
     */
    public int mLaneIndex = -1;

    /**
     * Starts at 0, while mIndex and mLaneIndex start at -1. setGlobalAffect sets it to -1 and
     * setAffectIndex clears the global flag, so the two placements exclude each other, decided by
     * whichever setter ran last.
     */
    public int mAffectIndex = 0;

    public Options mOptions;

    /**
     * only SPECIAL EFFECT
     */
    public boolean mGlobalAffect;

    /**
     * Whether the effect is reserved
     */
    public boolean mReserved;

    /**
     * Trim bounds are carried over by copy() but are not written by convertToDraft or read by
     * loadFromDraft, so they are 0 on an effect restored from a draft.
     */
    public long mTrimIn = 0;
    public long mTrimOut = 0;
    /**
     * Weak reference, so the effect does not keep the editor reachable; get() returns null once
     * the editor has been collected. copy() passes the same reference to the factory.
     */
    public WeakReference<HuaweiVideoEditor> weakEditor;

    /**
     * Set in the constructor from IdUtil.genId(). loadFromDraft replaces it only when the draft's
     * string map holds a non-empty EFFECT_UUID value. copy() does not carry it over, so a copy
     * keeps the identifier it got when it was created.
     */
    public String uuid;

    /**
     * Only the options, type and editor come from the caller. All maps start empty, so start, end
     * and duration read as 0 until they are set.
     */
    public HVEEffect(WeakReference<HuaweiVideoEditor> weakEditor, Options options, HVEEffectType hveEffectType) {
        this.uuid = IdUtil.genId();
        mOptions = options;
        mEffectType = hveEffectType;
        this.weakEditor = weakEditor;
    }

    @KeepOriginal
    public HVEEffect copy() {
        // The factory picks the concrete class from the options. When it returns null, copy()
        // returns null with nothing copied, so callers must check the result.
        HVEEffect hveEffect = EffectFactory.createEffect(weakEditor, mOptions);
        if (hveEffect == null) {
            return null;
        }
        // The int, long, boolean and string maps become new HashMaps holding the same entries, so
        // later puts on the copy do not reach the original.
        Map<String, Integer> integerMap = new HashMap<String, Integer>(this.integerMap);
        // The float map starts empty and is filled entry by entry through setFloatVal instead of
        // by the copy constructor, so each value goes through the same setter used everywhere
        // else.
        Map<String, Float> floatMap = new HashMap<String, Float>();
        Map<String, Long> longMap = new HashMap<String, Long>(this.longMap);
        Map<String, Boolean> booleanMap = new HashMap<String, Boolean>(this.booleanMap);
        Map<String, String> stringMap = new HashMap<String, String>(this.stringMap);
        hveEffect.integerMap = integerMap;
        hveEffect.floatMap = floatMap;
        for (Map.Entry<String, Float> floatEntry : this.floatMap.entrySet()) {
            hveEffect.setFloatVal(floatEntry.getKey(), floatEntry.getValue());
        }
        hveEffect.longMap = longMap;
        hveEffect.booleanMap = booleanMap;
        hveEffect.stringMap = stringMap;
        hveEffect.mIndex = this.mIndex;
        hveEffect.mLaneIndex = this.mLaneIndex;
        hveEffect.mAffectIndex = this.mAffectIndex;
        hveEffect.mGlobalAffect = this.mGlobalAffect;
        hveEffect.mReserved = this.mReserved;
        hveEffect.mTrimIn = this.mTrimIn;
        hveEffect.mTrimOut = this.mTrimOut;
        // The copy receives the same Options instance, not a new one, so changing its name, id or
        // path through the setters affects both effects.
        hveEffect.mOptions = this.mOptions;
        hveEffect.mEffectType = this.mEffectType;
        // The long map assigned above already holds start and end, so these calls put the same
        // values again.
        hveEffect.setStartTime(this.getStartTime());
        hveEffect.setEndTime(this.getEndTime());
        return hveEffect;
    }

    /**
     * Matches the string exactly and case-sensitively, accepting both "Mask" and "mask"; for
     * example "stickerAnim" gives STICKER_ANIMATION. An unknown string yields null, and a null
     * argument makes the string switch throw NullPointerException.
     */
    public HVEEffectType effectTypeParse(String transitionType) {
        switch (transitionType) {
            case "adjust":
                return HVEEffectType.ADJUST;
            case "beauty":
                return HVEEffectType.BEAUTY;
            case "filter":
                return HVEEffectType.FILTER;
            case "Mask":
            case "mask":
                return HVEEffectType.MASK;
            case "anim":
                return HVEEffectType.ANIMATION;
            case "stickerAnim":
                return HVEEffectType.STICKER_ANIMATION;
            case "facePrivacy":
                return HVEEffectType.FACEPRIVACY;
            case "faceMosaic":
                return HVEEffectType.FACMOSAIC;
            case "chromakey":
                return HVEEffectType.CHROMAKEY;
            case "humanTracking":
                return HVEEffectType.HUMANTRACKING;
            case "waterWalk":
                return HVEEffectType.WATERWALK;
            case "transition":
                return HVEEffectType.TRANSITION;
            case "transitionNormal":
                return HVEEffectType.TRANSITION_NORMAL;
            case "faceReenact":
                return HVEEffectType.FACEREENACT;
            case "segmentation":
                return HVEEffectType.SEGMENTATION;
            case "oilPainting":
                return HVEEffectType.OILPAINTING;
            case "stereoAlbum":
                return HVEEffectType.STEREOALBUM;
            case "stabilization":
                return HVEEffectType.STABILIZATION;
            case "normal":
                return HVEEffectType.NORMAL;
            default:
                return null;
        }
    }

    /**
     * The base class answers false here and in isResourceLoaded.
     */
    public boolean isAiEffect() {
        return false;
    }

    public boolean isResourceLoaded() {
        return false;
    }

    /**
     * Copies the field only when the keyframe has it, so an absent field leaves the current value
     * untouched instead of resetting it. This is the reverse of toKeyFrameFloat.
     */
    public synchronized void fromKeyFrameFloat(EffectKeyFrame keyFrame, String fieldName) {
        if (keyFrame.hasFloat(fieldName)) {
            floatMap.put(fieldName, keyFrame.getFloat(fieldName));
        }
    }

    /**
     * Int counterpart of fromKeyFrameFloat: an absent field keeps the current int value.
     */
    public synchronized void fromKeyFrameInt(EffectKeyFrame keyFrame, String fieldName) {
        if (keyFrame.hasInt(fieldName)) {
            integerMap.put(fieldName, keyFrame.getInt(fieldName));
        }
    }

    public WeakReference<HuaweiVideoEditor> getWeakEditor() {
        return weakEditor;
    }

    /**
     * Obtains a boolean value by key.
     *
     * @return boolean value
     */
    @KeepOriginal
    public synchronized boolean getBooleanVal(String key) {
        // An absent key yields false, so a stored false and a missing key read the same;
        // getBooleanMap().containsKey tells them apart.
        Boolean val = booleanMap.get(key);
        return val != null ? val.booleanValue() : false;
    }

    /**
     * Obtains the duration in the timeline.
     *
     * @return Duration
     */
    @KeepOriginal
    public synchronized long getDuration() {
        // Reads the "duration" entry, which is kept apart from start and end: setStartTime,
        // setEndTime and movePosition never update it, and only loadFromDraft derives it, and only
        // when it is 0.
        Long val = longMap.get("duration");
        return val != null ? val.longValue() : 0;
    }

    /**
     * Obtains the effect name.
     *
     * @return Effect name
     */
    @KeepOriginal
    public String getEffectName() {
        // A null Options gives an empty string, but an Options holding a null name returns null.
        if (mOptions != null) {
            return mOptions.getEffectName();
        }
        return "";
    }

    /**
     * Obtains the end time.
     *
     * @return End time
     */
    @KeepOriginal
    public synchronized long getEndTime() {
        // A missing entry reads as 0, the same as a real end time of 0.
        Long val = longMap.get("endTime");
        return val != null ? val.longValue() : 0;
    }

    /**
     * Obtains a float value by key.
     *
     * @return float value
     */
    @KeepOriginal
    public synchronized float getFloatVal(String key) {
        Float val = floatMap.get(key);
        return val != null ? val.floatValue() : 0F;
    }

    /**
     * get transition from value
     */
    public synchronized int getFromVal() {
        // Defaults to -1, not 0 as getIntVal does, so "no source set" stays distinct from index 0;
        // getIntVal("from") returns 0 for the same missing entry.
        Integer val = integerMap.get("from");
        return val != null ? val : -1;
    }

    /**
     * Obtains an int value by key.
     *
     * @return int value
     */
    @KeepOriginal
    public synchronized int getIntVal(String key) {
        Integer val = integerMap.get(key);
        return val != null ? val.intValue() : 0;
    }

    /**
     * Obtains a long value by key.
     *
     * @return long value
     */
    @KeepOriginal
    public synchronized long getLongVal(String key) {
        Long val = longMap.get(key);
        return val != null ? val.longValue() : 0;
    }

    /**
     * Obtains the start time.
     *
     * @return start time
     */
    @KeepOriginal
    public synchronized long getStartTime() {
        Long val = longMap.get("startTime");
        return val != null ? val.longValue() : 0;
    }

    /**
     * Obtains a string value by key.
     *
     * @return String value
     */
    @KeepOriginal
    public synchronized String getStringVal(String key) {
        // Unlike the other getters, returns null when the key is absent instead of a default.
        return stringMap.get(key);
    }

    /**
     * get transition to value
     */
    public synchronized int getToVal() {
        Integer val = integerMap.get("to");
        return val != null ? val : -1;
    }

    /**
     * Shifts start and end by the same signed delta and leaves duration unchanged; for example,
     * start 1000 and end 3000 moved by -400 become 600 and 2600. There is no clamping, so a large
     * negative delta gives negative times, and a missing start or end counts as 0 before the
     * shift.
     */
    public synchronized void movePosition(long movedTime) {
        longMap.put("startTime", getStartTime() + movedTime);
        longMap.put("endTime", getEndTime() + movedTime);
    }

    /**
     * Logs the new index, then clears mGlobalAffect, so an effect bound to one affect index is no
     * longer fixed to the timeline.
     */
    public void setAffectIndex(int affectIndex) {
        LogWrapper.write("setAffectIndex: ", affectIndex, TAG);
        this.mAffectIndex = affectIndex;
        mGlobalAffect = false;
    }

    /**
     * set transition from value
     */
    public synchronized void setFromVal(int val) {
        if (integerMap != null) {
            integerMap.put("from", val);
        }
    }

    /**
     * Set the special effects that are fixed to the timeline
     *
     * @param globalAffect whether the effect is fixed to the timeline
     */
    @KeepOriginal
    public void setGlobalAffect(boolean globalAffect) {
        // Resets mAffectIndex to -1 even when globalAffect is false, so turning the flag off does
        // not bring back the earlier index; setAffectIndex must be called again.
        this.mGlobalAffect = globalAffect;
        mAffectIndex = -1;

    }

    /**
     * set transition to value
     */
    public synchronized void setToVal(int val) {
        if (integerMap != null) {
            integerMap.put("to", val);
        }
    }

    /**
     * Writes the field into the keyframe only when this effect holds it, replacing any value the
     * keyframe already has.
     */
    public synchronized void toKeyFrameFloat(EffectKeyFrame keyFrame, String fieldName) {
        if (floatMap.containsKey(fieldName)) {
            keyFrame.putFloat(fieldName, getFloatVal(fieldName));
        }
    }

    /**
     * Like toKeyFrameFloat, but keeps an existing keyframe value. For example, with SCALE_X 2 in
     * floatMap and a keyframe already holding SCALE_X 1, the keyframe keeps 1.
     */
    public synchronized void toKeyFrameFloatNotOverwrite(EffectKeyFrame keyFrame, String fieldName) {
        if (floatMap.containsKey(fieldName) && !keyFrame.hasFloat(fieldName)) {
            keyFrame.putFloat(fieldName, getFloatVal(fieldName));
        }
    }

    /**
     * Int counterpart of toKeyFrameFloat, overwriting any existing keyframe value.
     */
    public synchronized void toKeyFrameInt(EffectKeyFrame keyFrame, String fieldName) {
        if (integerMap.containsKey(fieldName)) {
            keyFrame.putInt(fieldName, getIntVal(fieldName));
        }
    }

    /**
     * Int counterpart of toKeyFrameFloatNotOverwrite: when several calls target the same keyframe
     * field, the first call's value stays.
     */
    public synchronized void toKeyFrameIntNotOverwrite(EffectKeyFrame keyFrame, String fieldName) {
        if (integerMap.containsKey(fieldName) && !keyFrame.hasInt(fieldName)) {
            keyFrame.putInt(fieldName, getIntVal(fieldName));
        }
    }

    @Override
    public HVEDataEffect convertToDraft() {
        HVEDataEffect dataBase = new HVEDataEffect();
        // Writes uuid into the effect's own string map first, so the identifier travels with that
        // map and loadFromDraft can restore it.
        stringMap.put(EFFECT_UUID, uuid);
        dataBase.setStringMap(stringMap);
        dataBase.setFloatMap(floatMap);
        dataBase.setIntegerMap(integerMap);
        dataBase.setLongMap(longMap);
        dataBase.setBooleanMap(booleanMap);
        // Start and end are passed on their own as well as inside the long map. loadFromDraft
        // applies these separate values last, so they win over the long-map entries.
        dataBase.setStartTime(getStartTime());
        dataBase.setEndTime(getEndTime());
        dataBase.setIndex(mIndex);
        dataBase.setLaneIndex(mLaneIndex);
        dataBase.setAffectIndex(mAffectIndex);
        dataBase.setGlobalAffect(mGlobalAffect);
        dataBase.setEffectType(mEffectType);
        dataBase.setOptions(mOptions);
        dataBase.setReserved(mReserved);

        return dataBase;
    }

    @Override
    public void loadFromDraft(HVEDataEffect targetObject) {
        // putAll merges into the existing maps without clearing them, so keys already set on this
        // instance and absent from the draft survive. Each draft map must be non-null, because
        // HashMap.putAll throws NullPointerException on null.
        stringMap.putAll(targetObject.getStringMap());
        floatMap.putAll(targetObject.getFloatMap());
        integerMap.putAll(targetObject.getIntegerMap());
        longMap.putAll(targetObject.getLongMap());
        booleanMap.putAll(targetObject.getBooleanMap());
        mIndex = targetObject.getIndex();
        mLaneIndex = targetObject.getLaneIndex();
        mAffectIndex = targetObject.getAffectIndex();
        mGlobalAffect = targetObject.getGlobalAffectState();
        mOptions = targetObject.getOptions();
        mEffectType = targetObject.getEffectType();
        mReserved = targetObject.getReserved();
        // Takes the draft's identifier only when it is non-empty; otherwise the effect keeps the
        // id it was created with.
        if (!StringUtil.isEmpty(stringMap.get(EFFECT_UUID))) {
            uuid = stringMap.get(EFFECT_UUID);
        }
        // Applied after the maps, so the draft's separate start and end replace any "startTime"
        // and "endTime" entries merged above.
        setStartTime(targetObject.getStartTime());
        setEndTime(targetObject.getEndTime());
        // A duration of 0, whether missing or stored, is rebuilt from the times: start 1000 and
        // end 3500 give 2500. If end precedes start, the negative result is stored as is.
        if (getDuration() == 0) {
            setDuration(getEndTime() - getStartTime());
        }

    }

    /**
     * Snapshot taken under the lock; unlike getFloatMap, later changes to either map are not seen
     * in the other.
     */
    public synchronized Map<String, Float> copyFloatMap() {
        return new HashMap<String, Float>(floatMap);
    }

    @KeepOriginal
    public int getAffectIndex() {
        return mAffectIndex;
    }

    /**
     * Returns the live map, so changes made through it bypass the synchronized setters and take
     * effect on this effect at once.
     */
    public Map<String, Boolean> getBooleanMap() {
        return booleanMap;
    }

    @KeepOriginal
    public HVEEffectType getEffectType() {
        return mEffectType;
    }

    public Map<String, Float> getFloatMap() {
        return floatMap;
    }

    @KeepOriginal
    public int getIndex() {
        return mIndex;
    }

    public Map<String, Integer> getIntegerMap() {
        return integerMap;
    }

    @KeepOriginal
    public int getLaneIndex() {
        return mLaneIndex;
    }

    public Map<String, Long> getLongMap() {
        return longMap;
    }

    @KeepOriginal
    public Options getOptions() {
        return mOptions;
    }

    @KeepOriginal
    public String getUuid() {
        return uuid;
    }

    /**
     * Check whether an effect is a special effect whose position is fixed in the timeline.
     *
     * @return Check result
     */
    @KeepOriginal
    public boolean isGlobalAffect() {
        return mGlobalAffect;
    }

    /**
     * check effect is reserved or not.
     *
     * @return Check result
     */
    public boolean isEffectReserved() {
        return mReserved;
    }

    @KeepOriginalForApp
    public synchronized void removeFloatVal(String key) {
        floatMap.remove(key);
    }

    /**
     * Replaces the map object itself, so later setBooleanVal calls write into the given map. A
     * null argument makes those calls and getBooleanVal throw.
     */
    public void setBooleanMap(Map<String, Boolean> booleanMap) {
        this.booleanMap = booleanMap;
    }

    /**
     * Sets a boolean value by key.
     *
     * @param key key
     * @param val value
     */
    @KeepOriginal
    public synchronized void setBooleanVal(String key, boolean val) {
        booleanMap.put(key, val);
    }

    /**
     * Sets the duration.
     *
     * @param duration Duration
     */
    @KeepOriginal
    public synchronized void setDuration(long duration) {
        // Stored on its own; nothing here checks it against endTime minus startTime.
        longMap.put("duration", duration);
    }

    /**
     * Sets the end time.
     *
     * @param endTime End time
     */
    @KeepOriginal
    public synchronized void setEndTime(long endTime) {
        longMap.put("endTime", Long.valueOf(endTime));
    }

    /**
     * Replaces the float map object. A null argument makes setFloatVal, getFloatVal, copyFloatMap
     * and the keyframe transfers throw.
     */
    public void setFloatMap(Map<String, Float> floatMap) {
        this.floatMap = floatMap;
    }

    /**
     * Sets a float value by key.
     *
     * @param key key
     * @param value value
     */
    @KeepOriginal
    public synchronized void setFloatVal(String key, float value) {
        floatMap.put(key, Float.valueOf(value));
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * Sets an int value by key.
     *
     * @param key key
     * @param val value
     */
    @KeepOriginal
    public synchronized void setIntVal(String key, int val) {
        integerMap.put(key, Integer.valueOf(val));
    }

    public void setLaneIndex(int laneIndex) {
        this.mLaneIndex = laneIndex;
    }

    /**
     * Sets a long value by key.
     *
     * @param key key
     * @param val value
     */
    @KeepOriginal
    public synchronized void setLongVal(String key, long val) {
        longMap.put(key, Long.valueOf(val));
    }

    /**
     * Sets the start time.
     *
     * @param startTime Start time
     */
    @KeepOriginal
    public synchronized void setStartTime(long startTime) {
        longMap.put("startTime", Long.valueOf(startTime));
    }

    /**
     * Sets a String value by key.
     *
     * @param key key
     * @param val value
     */
    @KeepOriginal
    public synchronized void setStringVal(String key, String val) {
        stringMap.put(key, val);
    }

    /**
     * Replaces the generated id, and the next convertToDraft stores this value under EFFECT_UUID.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
