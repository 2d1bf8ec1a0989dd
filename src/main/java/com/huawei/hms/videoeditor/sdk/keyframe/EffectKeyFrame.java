/*
 * Keeps named effect parameters for one keyframe in three maps split by type (int, float, long),
 * on top of the timestamp and other state inherited from HVEKeyFrame. Values are set with the put
 * methods and read with getters that give zero for absent keys. updateFrom fills this frame's
 * values for its own timestamp from two neighbouring keyframes: it interpolates when both are
 * EffectKeyFrames and otherwise copies from the one that is. convertToDraft and loadFromDraft move
 * the three maps to and from an HVEDataKeyFrame, and copyFrom replaces them with another frame's
 * maps.
 */
package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.ApkUtilBridge;
import com.huawei.hms.videoeditor.sdk.render.DraftConvertible;
import com.huawei.hms.videoeditor.sdk.render.KeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class EffectKeyFrame extends HVEKeyFrame implements DraftConvertible<HVEDataKeyFrame.DataEffectKeyFrame> {
    // store float
    private HashMap<String, Float> floatMap;

    // store integer
    private HashMap<String, Integer> intMap;

    // store long
    private HashMap<String, Long> longMap;

    /**
     * j is passed to HVEKeyFrame unchanged, and the maps start empty, so every getter returns zero
     * until a value is put.
     */
    public EffectKeyFrame(long j) {
        super(j);
        this.intMap = new HashMap<>();
        this.floatMap = new HashMap<>();
        this.longMap = new HashMap<>();
    }

    @Override // com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame
    public void copyFrom(HVEKeyFrame frame) {
        // Base state is copied first. Each map is cleared before putAll so keys the source lacks
        // do not survive. If frame is not an EffectKeyFrame, only the base state is copied, the
        // maps keep their old contents and an error is logged.
        super.copyFrom(frame);
        if (frame instanceof EffectKeyFrame) {
            this.intMap.clear();
            this.intMap.putAll(((EffectKeyFrame) frame).intMap);
            this.floatMap.clear();
            this.floatMap.putAll(((EffectKeyFrame) frame).floatMap);
            this.longMap.clear();
            this.longMap.putAll(((EffectKeyFrame) frame).longMap);
            return;
        }
        SmartLog.e("HVEEffectKeyFrame", "copyFrom failure");
    }

    /**
     * A missing key and a stored 0.0f both give 0.0f, and hasFloat tells them apart.
     */
    public float getFloat(String key) {
        Float value = this.floatMap.get(key);
        return value != null ? value : 0.0f;
    }

    public Map<String, Float> getFloatMap() {
        // Returns a new HashMap, so changes made by the caller do not reach this frame.
        return new HashMap<>(this.floatMap);
    }

    public int getInt(String key) {
        Integer value = this.intMap.get(key);
        return value != null ? value : 0;
    }

    /**
     * There is no hasLong, so here an absent key cannot be told from a stored 0.
     */
    public long getLong(String key) {
        Long value = this.longMap.get(key);
        return value != null ? value : 0L;
    }

    public boolean hasFloat(String key) {
        return this.floatMap.containsKey(key);
    }

    public boolean hasInt(String key) {
        return this.intMap.containsKey(key);
    }

    public void putAll(Map<String, Float> map) {
        // Merges into the float map: keys in map overwrite existing values, and all other keys are
        // kept.
        this.floatMap.putAll(map);
    }

    public void putFloat(String key, float value) {
        this.floatMap.put(key, value);
    }

    public void putInt(String key, int value) {
        this.intMap.put(key, value);
    }

    public void putLong(String key, long value) {
        this.longMap.put(key, value);
    }

    @Override // com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame
    public void updateFrom(HVEKeyFrame frame, HVEKeyFrame frame2) {
        // Keys are collected from both frames as a union, so a parameter set in only one neighbour
        // still gets a value in this frame.
        HashSet intKeys = new HashSet();
        HashSet floatKeys = new HashSet();
        HashSet longKeys = new HashSet();
        EffectKeyFrame toEffect = null;
        EffectKeyFrame fromEffect = frame instanceof EffectKeyFrame ? (EffectKeyFrame) frame : null;
        if (fromEffect != null) {
            intKeys.addAll(fromEffect.intMap.keySet());
            floatKeys.addAll(fromEffect.floatMap.keySet());
            longKeys.addAll(fromEffect.longMap.keySet());
        }
        if (frame2 instanceof EffectKeyFrame) {
            toEffect = (EffectKeyFrame) frame2;
        }
        if (toEffect != null) {
            intKeys.addAll(toEffect.intMap.keySet());
            floatKeys.addAll(toEffect.floatMap.keySet());
            longKeys.addAll(toEffect.longMap.keySet());
        }
        // Both neighbours are present: int and float keys go to KeyFrameInterpolator, which writes
        // into this frame at this.timeStamp, while long keys are handled inline below.
        if (fromEffect != null && toEffect != null) {
            Iterator it = intKeys.iterator();
            while (it.hasNext()) {
                KeyFrameInterpolator.interpolateInt(this.timeStamp, fromEffect, toEffect, (String) it.next(), this);
            }
            Iterator it2 = floatKeys.iterator();
            while (it2.hasNext()) {
                KeyFrameInterpolator.interpolateFloat(this.timeStamp, fromEffect, toEffect, (String) it2.next(), this);
            }
            Iterator it3 = longKeys.iterator();
            while (it3.hasNext()) {
                String key = (String) it3.next();
                long timeStamp = this.timeStamp;
                // only frames that actually hold the key take part in the interpolation
                EffectKeyFrame fromFrame = fromEffect.longMap.containsKey(key) ? fromEffect : null;
                EffectKeyFrame toFrame = toEffect.longMap.containsKey(key) ? toEffect : null;
                if (fromFrame != null && toFrame != null) {
                    // HVEKeyFrame.update derives the value at this frame's timestamp from both
                    // frames' timestamps and long values.
                    putLong(key, HVEKeyFrame.update(timeStamp, fromFrame.getTimeStamp(), toFrame.getTimeStamp(),
                            fromFrame.getLong(key), toFrame.getLong(key)));
                } else if (fromFrame != null) {
                    putLong(key, fromFrame.getLong(key));
                } else if (toFrame != null) {
                    putLong(key, toFrame.getLong(key));
                } else {
                    ApkUtilBridge.forward("interpolatorLongValue fail key = ", key, "EffectKeyFrameInterpolator");
                }
            }
        } else if (fromEffect != null) {
            Iterator it4 = intKeys.iterator();
            while (it4.hasNext()) {
                String key = (String) it4.next();
                if (fromEffect.intMap.containsKey(key)) {
                    this.intMap.put(key, fromEffect.intMap.get(key));
                }
            }
            Iterator it5 = floatKeys.iterator();
            while (it5.hasNext()) {
                String key = (String) it5.next();
                if (fromEffect.floatMap.containsKey(key)) {
                    this.floatMap.put(key, fromEffect.floatMap.get(key));
                }
            }
            Iterator it6 = longKeys.iterator();
            while (it6.hasNext()) {
                String key = (String) it6.next();
                if (fromEffect.longMap.containsKey(key)) {
                    this.longMap.put(key, fromEffect.longMap.get(key));
                }
            }
        } else if (toEffect != null) {
            Iterator it7 = intKeys.iterator();
            while (it7.hasNext()) {
                String key = (String) it7.next();
                if (toEffect.intMap.containsKey(key)) {
                    this.intMap.put(key, toEffect.intMap.get(key));
                }
            }
            Iterator it8 = floatKeys.iterator();
            while (it8.hasNext()) {
                String key = (String) it8.next();
                if (toEffect.floatMap.containsKey(key)) {
                    this.floatMap.put(key, toEffect.floatMap.get(key));
                }
            }
            Iterator it9 = longKeys.iterator();
            while (it9.hasNext()) {
                String key = (String) it9.next();
                if (toEffect.longMap.containsKey(key)) {
                    this.longMap.put(key, toEffect.longMap.get(key));
                }
            }
        } else {
            // Neither argument is an EffectKeyFrame, so this frame's maps are left unchanged.
            SmartLog.e("HVEEffectKeyFrame", "interpolate failure");
        }
    }

    @Override // com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame
    public void convertToDraft(HVEDataKeyFrame effectKeyFrame) {
        // Base fields are written first, then the type code and the nested effect data from the
        // no-argument convertToDraft.
        super.convertToDraft(effectKeyFrame);
        effectKeyFrame.setType(1004);
        effectKeyFrame.setEffectKeyFrame(convertToDraft());
    }

    @Override // com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame
    public boolean loadFromDraft(HVEDataKeyFrame effectKeyFrame) {
        // The base load always runs first. Returns false if it fails or the draft has no effect
        // data, and in that case the maps are left unchanged.
        if (super.loadFromDraft(effectKeyFrame) && effectKeyFrame.getEffectKeyFrame() != null) {
            loadFromDraft(effectKeyFrame.getEffectKeyFrame());
            return true;
        }
        return false;
    }

    /**
     * All three maps go into one data object, which loadFromDraft reads back.
     */
    @Override
    public HVEDataKeyFrame.DataEffectKeyFrame convertToDraft() {
        HVEDataKeyFrame.DataEffectKeyFrame dataEffectKeyFrame = new HVEDataKeyFrame.DataEffectKeyFrame();
        dataEffectKeyFrame.setIntegerMap(this.intMap);
        dataEffectKeyFrame.setLongMap(this.longMap);
        dataEffectKeyFrame.setFloatMap(this.floatMap);
        return dataEffectKeyFrame;
    }

    @Override
    public void loadFromDraft(HVEDataKeyFrame.DataEffectKeyFrame dataEffectKeyFrame) {
        // Each map is merged, not cleared, so keys already held that are absent from the draft
        // remain. A null map in the draft is skipped.
        if (dataEffectKeyFrame.getIntegerMap() != null) {
            this.intMap.putAll(dataEffectKeyFrame.getIntegerMap());
        }
        if (dataEffectKeyFrame.getLongMap() != null) {
            this.longMap.putAll(dataEffectKeyFrame.getLongMap());
        }
        if (dataEffectKeyFrame.getFloatMap() != null) {
            this.floatMap.putAll(dataEffectKeyFrame.getFloatMap());
        }
    }
}
