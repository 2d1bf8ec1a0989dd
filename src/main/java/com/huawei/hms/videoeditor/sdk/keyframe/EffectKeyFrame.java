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

/**
 * Keyframe for effect parameters, kept as three maps keyed by parameter name: one for floats, one
 * for ints and one for longs. Each getter returns 0 for a name that has no entry.
 */
public final class EffectKeyFrame extends HVEKeyFrame implements DraftConvertible<HVEDataKeyFrame.DataEffectKeyFrame> {
    // store float
    private HashMap<String, Float> floatMap;

    // store integer
    private HashMap<String, Integer> intMap;

    // store long
    private HashMap<String, Long> longMap;

    public EffectKeyFrame(long j) {
        super(j);
        this.intMap = new HashMap<>();
        this.floatMap = new HashMap<>();
        this.longMap = new HashMap<>();
    }

    /**
     * On an EffectKeyFrame source, all three maps are cleared and then refilled, so keys that only
     * this frame had are dropped. Any other frame type copies only the base state and logs an
     * error.
     */
    @Override // com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame
    public void copyFrom(HVEKeyFrame frame) {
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
     * A stored 0 and a missing key both read as 0.0f here; call hasFloat to tell them apart.
     */
    public float getFloat(String str) {
        Float f = this.floatMap.get(str);
        return f != null ? f : 0.0f;
    }

    /**
     * Returns a copy, so changes made to the result never reach this frame.
     */
    public Map<String, Float> getFloatMap() {
        return new HashMap<>(this.floatMap);
    }

    public int getInt(String str) {
        Integer num = this.intMap.get(str);
        return num != null ? num : 0;
    }

    /**
     * There is no hasLong, so a stored 0 and a missing key both read as 0.
     */
    public long getLong(String str) {
        Long l = this.longMap.get(str);
        return l != null ? l : 0L;
    }

    public boolean hasFloat(String str) {
        return this.floatMap.containsKey(str);
    }

    public boolean hasInt(String str) {
        return this.intMap.containsKey(str);
    }

    /**
     * Merges into the float map: names in the argument overwrite existing entries and every other
     * entry is kept.
     */
    public void putAll(Map<String, Float> map) {
        this.floatMap.putAll(map);
    }

    public void putFloat(String str, float f) {
        this.floatMap.put(str, f);
    }

    public void putInt(String str, int i) {
        this.intMap.put(str, i);
    }

    public void putLong(String str, long j) {
        this.longMap.put(str, j);
    }

    /**
     * Fills this frame's values for its own timestamp from the two frames around it. Keys that
     * neither neighbour holds are left as they are in this frame. When both neighbours are effect
     * frames, each key from the union of their keys is interpolated. When only one is, its values
     * are copied unchanged. When neither is, nothing changes and an error is logged.
     */
    @Override // com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame
    public void updateFrom(HVEKeyFrame frame, HVEKeyFrame frame2) {
        HashSet hashSet = new HashSet();
        HashSet hashSet2 = new HashSet();
        HashSet hashSet3 = new HashSet();
        EffectKeyFrame effectKeyFrame = null;
        EffectKeyFrame effectKeyFrame2 = frame instanceof EffectKeyFrame ? (EffectKeyFrame) frame : null;
        if (effectKeyFrame2 != null) {
            hashSet.addAll(effectKeyFrame2.intMap.keySet());
            hashSet2.addAll(effectKeyFrame2.floatMap.keySet());
            hashSet3.addAll(effectKeyFrame2.longMap.keySet());
        }
        if (frame2 instanceof EffectKeyFrame) {
            effectKeyFrame = (EffectKeyFrame) frame2;
        }
        if (effectKeyFrame != null) {
            hashSet.addAll(effectKeyFrame.intMap.keySet());
            hashSet2.addAll(effectKeyFrame.floatMap.keySet());
            hashSet3.addAll(effectKeyFrame.longMap.keySet());
        }
        if (effectKeyFrame2 != null && effectKeyFrame != null) {
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                KeyFrameInterpolator.interpolateInt(this.timeStamp, effectKeyFrame2, effectKeyFrame, (String) it.next(), this);
            }
            Iterator it2 = hashSet2.iterator();
            while (it2.hasNext()) {
                KeyFrameInterpolator.interpolateFloat(this.timeStamp, effectKeyFrame2, effectKeyFrame, (String) it2.next(), this);
            }
            Iterator it3 = hashSet3.iterator();
            while (it3.hasNext()) {
                String str = (String) it3.next();
                long timeStamp = this.timeStamp;
                // only frames that actually hold the key take part in the interpolation
                EffectKeyFrame fromFrame = effectKeyFrame2.longMap.containsKey(str) ? effectKeyFrame2 : null;
                EffectKeyFrame toFrame = effectKeyFrame.longMap.containsKey(str) ? effectKeyFrame : null;
                // A long present in both frames is blended by timestamp; one present in only one
                // frame is held at that frame's value.
                if (fromFrame != null && toFrame != null) {
                    putLong(str, HVEKeyFrame.update(timeStamp, fromFrame.getTimeStamp(), toFrame.getTimeStamp(),
                            fromFrame.getLong(str), toFrame.getLong(str)));
                } else if (fromFrame != null) {
                    putLong(str, fromFrame.getLong(str));
                } else if (toFrame != null) {
                    putLong(str, toFrame.getLong(str));
                } else {
                    ApkUtilBridge.forward("interpolatorLongValue fail key = ", str, "EffectKeyFrameInterpolator");
                }
            }
        } else if (effectKeyFrame2 != null) {
            Iterator it4 = hashSet.iterator();
            while (it4.hasNext()) {
                String str = (String) it4.next();
                if (effectKeyFrame2.intMap.containsKey(str)) {
                    this.intMap.put(str, effectKeyFrame2.intMap.get(str));
                }
            }
            Iterator it5 = hashSet2.iterator();
            while (it5.hasNext()) {
                String str2 = (String) it5.next();
                if (effectKeyFrame2.floatMap.containsKey(str2)) {
                    this.floatMap.put(str2, effectKeyFrame2.floatMap.get(str2));
                }
            }
            Iterator it6 = hashSet3.iterator();
            while (it6.hasNext()) {
                String str3 = (String) it6.next();
                if (effectKeyFrame2.longMap.containsKey(str3)) {
                    this.longMap.put(str3, effectKeyFrame2.longMap.get(str3));
                }
            }
        } else if (effectKeyFrame != null) {
            Iterator it7 = hashSet.iterator();
            while (it7.hasNext()) {
                String str4 = (String) it7.next();
                if (effectKeyFrame.intMap.containsKey(str4)) {
                    this.intMap.put(str4, effectKeyFrame.intMap.get(str4));
                }
            }
            Iterator it8 = hashSet2.iterator();
            while (it8.hasNext()) {
                String str5 = (String) it8.next();
                if (effectKeyFrame.floatMap.containsKey(str5)) {
                    this.floatMap.put(str5, effectKeyFrame.floatMap.get(str5));
                }
            }
            Iterator it9 = hashSet3.iterator();
            while (it9.hasNext()) {
                String str6 = (String) it9.next();
                if (effectKeyFrame.longMap.containsKey(str6)) {
                    this.longMap.put(str6, effectKeyFrame.longMap.get(str6));
                }
            }
        } else {
            SmartLog.e("HVEEffectKeyFrame", "interpolate failure");
        }
    }

    @Override // com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame
    public void convertToDraft(HVEDataKeyFrame effectKeyFrame) {
        super.convertToDraft(effectKeyFrame);
        effectKeyFrame.setType(1004);
        effectKeyFrame.setEffectKeyFrame(convertToDraft());
    }

    /**
     * Short-circuits: if the base load fails, the effect maps are never read. Returns false when
     * the draft has no effect data, and the maps stay untouched.
     */
    @Override // com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame
    public boolean loadFromDraft(HVEDataKeyFrame effectKeyFrame) {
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

    /**
     * Merges into the current maps rather than replacing them. A null map in the draft is skipped,
     * and keys missing from the draft keep their current values.
     */
    @Override
    public void loadFromDraft(HVEDataKeyFrame.DataEffectKeyFrame dataEffectKeyFrame) {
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
