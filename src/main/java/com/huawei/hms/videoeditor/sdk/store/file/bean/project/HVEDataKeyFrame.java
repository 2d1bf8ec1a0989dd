/*
 * Models one key frame at a time stamp, with an int type, optional parts for an effect, a video
 * asset and a visible asset, plus an audio volume. The nested classes compose. A video asset frame
 * wraps a visible asset frame and a volume. A visible asset frame holds an opacity, four effect
 * frames and an HVEDataEditAbility. An effect frame is three typed parameter maps. Nothing here
 * checks that the parts that are set match the type value, so any mix of parts can be null or
 * filled at once.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.HashMap;
import java.util.Map;

@KeepOriginal
public final class HVEDataKeyFrame {
    private int type;

    private long timeStamp;

    private DataEffectKeyFrame effectKeyFrame;

    private DataVideoAssetKeyFrame videoAssetKeyFrame;

    private DataVisibleAssetKeyFrame visibleAssetKeyFrame;

    /**
     * Starts at 1.0f, while the video asset volume below starts at Java's default 0.0f, so a key
     * frame that never sets either reads different volumes from the two places.
     */
    private float audioAssetVolume = 1.0f;

    public float getAudioAssetVolume() {
        return audioAssetVolume;
    }

    public DataEffectKeyFrame getEffectKeyFrame() {
        return effectKeyFrame;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }

    public DataVideoAssetKeyFrame getVideoAssetKeyFrame() {
        return videoAssetKeyFrame;
    }

    public DataVisibleAssetKeyFrame getVisibleAssetKeyFrame() {
        return visibleAssetKeyFrame;
    }

    public void setAudioAssetVolume(float audioAssetVolume) {
        this.audioAssetVolume = audioAssetVolume;
    }

    /**
     * Stores the frame by reference; unlike the map setters of DataEffectKeyFrame, the nested
     * frame setters here and in the nested classes keep the caller's object.
     */
    public void setEffectKeyFrame(DataEffectKeyFrame effectKeyFrame) {
        this.effectKeyFrame = effectKeyFrame;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoAssetKeyFrame(DataVideoAssetKeyFrame videoAssetKeyFrame) {
        this.videoAssetKeyFrame = videoAssetKeyFrame;
    }

    public void setVisibleAssetKeyFrame(DataVisibleAssetKeyFrame visibleAssetKeyFrame) {
        this.visibleAssetKeyFrame = visibleAssetKeyFrame;
    }

    public static final class DataEffectKeyFrame {
        /**
         * The three maps have no initializer and start null, unlike the maps in HVEDataEffect, so
         * the getters return null until the matching setter gets a map.
         */
        private Map<String, Integer> integerMap;

        private Map<String, Float> floatMap;

        private Map<String, Long> longMap;

        public void setFloatMap(Map<String, Float> floatMap) {
            if (floatMap != null){
                // Copies the entries into a new HashMap, so later changes to the caller's map are
                // not seen; a null argument clears the field.
                this.floatMap = new HashMap<>(floatMap);
            }else {
                this.floatMap = null;
            }
        }

        public void setIntegerMap(Map<String, Integer> integerMap) {
            if (integerMap != null){
                this.integerMap = new HashMap<>(integerMap);
            }else {
                this.integerMap = null;
            }
        }

        public void setLongMap(Map<String, Long> longMap) {
            if (longMap != null){
                this.longMap = new HashMap<>(longMap);
            }else {
                this.longMap = null;
            }
        }

        /**
         * Returns the held map itself, so changes made through it reach this frame.
         */
        public Map<String, Float> getFloatMap() {
            return floatMap;
        }

        public Map<String, Integer> getIntegerMap() {
            return integerMap;
        }

        public Map<String, Long> getLongMap() {
            return longMap;
        }
    }

    public static final class DataVideoAssetKeyFrame {
        private DataVisibleAssetKeyFrame visibleAssetKeyFrame;

        /**
         * Left at 0.0f until setVolume is called.
         */
        private float volume;

        public DataVisibleAssetKeyFrame getVisibleAssetKeyFrame() {
            return visibleAssetKeyFrame;
        }

        public float getVolume() {
            return volume;
        }

        public void setVisibleAssetKeyFrame(DataVisibleAssetKeyFrame visibleAssetKeyFrame) {
            this.visibleAssetKeyFrame = visibleAssetKeyFrame;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }
    }

    public static final class DataVisibleAssetKeyFrame {
        /**
         * Opacity defaults to 0.0f and is stored without a range check.
         */
        private float opacityValue = 0.0f;

        private DataEffectKeyFrame filterEffectKeyFrame;

        private DataEffectKeyFrame adjustEffectKeyFrame;

        private DataEffectKeyFrame maskEffectKeyFrame;

        private DataEffectKeyFrame chromaKeyEffectKeyFrame;

        /**
         * Held by reference: HVEDataEditAbility copies size values inside its own setters, but
         * this field points at the same instance the caller passed.
         */
        private HVEDataEditAbility editAbility;

        public DataEffectKeyFrame getAdjustEffectKeyFrame() {
            return adjustEffectKeyFrame;
        }

        public DataEffectKeyFrame getChromaKeyEffectKeyFrame() {
            return chromaKeyEffectKeyFrame;
        }

        public HVEDataEditAbility getEditAbility() {
            return editAbility;
        }

        public DataEffectKeyFrame getFilterEffectKeyFrame() {
            return filterEffectKeyFrame;
        }

        public DataEffectKeyFrame getMaskEffectKeyFrame() {
            return maskEffectKeyFrame;
        }

        public float getOpacityValue() {
            return opacityValue;
        }

        public void setAdjustEffectKeyFrame(DataEffectKeyFrame adjustEffectKeyFrame) {
            this.adjustEffectKeyFrame = adjustEffectKeyFrame;
        }

        public void setChromaKeyEffectKeyFrame(DataEffectKeyFrame chromaKeyEffectKeyFrame) {
            this.chromaKeyEffectKeyFrame = chromaKeyEffectKeyFrame;
        }

        public void setEditAbility(HVEDataEditAbility editAbility) {
            this.editAbility = editAbility;
        }

        public void setFilterEffectKeyFrame(DataEffectKeyFrame filterEffectKeyFrame) {
            this.filterEffectKeyFrame = filterEffectKeyFrame;
        }

        public void setMaskEffectKeyFrame(DataEffectKeyFrame maskEffectKeyFrame) {
            this.maskEffectKeyFrame = maskEffectKeyFrame;
        }

        public void setOpacityValue(float opacityValue) {
            this.opacityValue = opacityValue;
        }
    }
}
