/*
 * Turns integer settings (strength, key color channels, shadow) into shader entities at draw time
 * and keeps the strength setting in step with key frames. Strength is the only key-framed value:
 * setIntVal records a key frame on each change, saveToKeyFrame and restoreFromKeyFrame move it in
 * and out of EffectKeyFrame, and onTravelKeyFrame handles the holder's traversal requests. Drafts
 * and key frames without a chromaKeyVersion string have strengths between 1 and 29 raised to 30;
 * convertToDraft stamps the version so saved drafts skip that step. setIntVal and the parameter
 * block of onDrawFrame lock the same monitor.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.keyframe.EffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 绿幕效果（色度抠图）
 */
public final class ChromaKeyEffect extends ScriptableEffect implements KeyFrameAware {
    /**
     * Null until attachKeyFrameHolder runs, so setIntVal calls before then neither traverse nor
     * record key frames.
     */
    private KeyFrameHolder keyFrameHolder;

    /**
     * The defaults go through the overridden setIntVal while keyFrameHolder is still null, so they
     * only fill the integer map.
     */
    public ChromaKeyEffect(WeakReference<HuaweiVideoEditor> weakReference, HVEEffect.Options options) {
        super(weakReference, options, HVEEffect.HVEEffectType.CHROMAKEY);
        setIntVal("strenth", 0);
        setIntVal("colorR", 0);
        setIntVal("colorG", 0);
        setIntVal("colorB", 0);
        setIntVal("shadow", 0);
    }

    /**
     * Channels are expected in 0..1; onDrawFrame divides 8-bit values by 255 before calling this.
     */
    public final void setKeyColor(float red, float green, float blue) {
        putEntity("KeyColor", new Vec3(red, green, blue));
        putEntity("Mode", 1);
    }

    /**
     * Traversal code 2 copies the current strength into the holder's key frames through
     * onTravelKeyFrame.
     */
    @Override
    public final void attachKeyFrameHolder(KeyFrameHolder keyFrameHolder) {
        this.keyFrameHolder = keyFrameHolder;
        if (keyFrameHolder != null) {
            keyFrameHolder.requestTravelKeyFrame(2);
        }
    }

    /**
     * Requests traversal code 7 only for effects without a chromaKeyVersion, so onTravelKeyFrame
     * raises small key frame strengths the same way loadFromDraft raises the base value.
     */
    public final void reviseChromaKeyVersion() {
        if (!TextUtils.isEmpty(getStringVal("chromaKeyVersion"))) {
            return;
        }
        SmartLog.i("ChromaKeyEffect", "reviseParameter to chromaKeyVersion for keyframe");
        KeyFrameHolder keyFrameHolder = this.keyFrameHolder;
        if (keyFrameHolder != null) {
            keyFrameHolder.requestTravelKeyFrame(7);
        }
    }

    @Override
    public final void onDrawFrame(long time, RenderContext renderContext) {
        synchronized (this) {
            // A strength of zero or less returns before super.onDrawFrame, so the effect draws
            // nothing.
            int intVal = getIntVal("strenth");
            if (intVal <= 0) {
                return;
            }
            Map<String, Float> floatMap = getFloatMap();
            // Color mode 1 uses the float HDR color only when all three channels are present;
            // otherwise it logs and falls back to the 8-bit color.
            if (renderContext.getColorMode() == 1) {
                if (floatMap.containsKey("colorRHdr") && floatMap.containsKey("colorGHdr")
                        && floatMap.containsKey("colorBHdr")) {
                    setKeyColor(getFloatVal("colorRHdr"), getFloatVal("colorGHdr"), getFloatVal("colorBHdr"));
                } else {
                    SmartLog.w("ChromaKeyEffect", "render in hdr color mode,but have no hdr color:" + floatMap.containsKey(
                            "colorRHdr") + "," + floatMap.containsKey("colorGHdr") + "," + floatMap.containsKey(
                            "colorBHdr"));
                    // For example, colorR 255, colorG 128, colorB 0 give a key color of 1.0, about
                    // 0.502 and 0.0.
                    setKeyColor(getIntVal("colorR") / 255.0f, getIntVal("colorG") / 255.0f,
                            getIntVal("colorB") / 255.0f);
                }
            } else {
                setKeyColor(getIntVal("colorR") / 255.0f, getIntVal("colorG") / 255.0f, getIntVal("colorB") / 255.0f);
            }
            // Strength 100 gives a MaxThreshold of 0.25; strength 400 gives 1.0.
            putEntity("MaxThreshold", intVal / 400.0f);
            // Shadow is read as a percentage, so 50 becomes an intensity of 0.5.
            putEntity("ShadowRemovalIntensity", BigDecimalUtil.mul(getIntVal("shadow"), 0.01f));
        }
        // Runs outside the lock and passes -1 instead of the frame time.
        super.onDrawFrame(-1L, renderContext);
    }

    /**
     * Code 2 writes strength into each traversed EffectKeyFrame, code 7 revises it, and any other
     * code is only logged.
     */
    @Override
    public final void onTravelKeyFrame(HVEKeyFrame hVEKeyFrame, int i) {
        if (i == 2) {
            if (hVEKeyFrame instanceof EffectKeyFrame) {
                toKeyFrameIntNotOverwrite((EffectKeyFrame) hVEKeyFrame, "strenth");
            }
        } else if (i != 7) {
            SmartLog.d("ChromaKeyEffect", "onTravelKeyFrame no action");
        } else if (hVEKeyFrame instanceof EffectKeyFrame) {
            // Raise small strength values stored in unversioned key frames to 30
            EffectKeyFrame effectKeyFrame = (EffectKeyFrame) hVEKeyFrame;
            if (effectKeyFrame.hasInt("strenth")) {
                int strength = effectKeyFrame.getInt("strenth");
                if (strength > 0 && strength < 30) {
                    effectKeyFrame.putInt("strenth", 30);
                }
            }
        }
    }

    /**
     * Either neighbour may be null; a neighbour of another key frame type skips the restore.
     */
    @Override
    public final void restoreFromKeyFrame(long time, HVEKeyFrame hVEKeyFrame, HVEKeyFrame hVEKeyFrame2) {
        if (hVEKeyFrame == null || (hVEKeyFrame instanceof EffectKeyFrame)) {
            if (hVEKeyFrame2 == null || (hVEKeyFrame2 instanceof EffectKeyFrame)) {
                // Scratch frame that receives the strength interpolated at time and is then read
                // back into this effect.
                EffectKeyFrame effectKeyFrame = new EffectKeyFrame(-1L);
                KeyFrameInterpolator.interpolateInt(time, (EffectKeyFrame) hVEKeyFrame, (EffectKeyFrame) hVEKeyFrame2,
                        "strenth", effectKeyFrame);
                fromKeyFrameInt(effectKeyFrame, "strenth");
            }
        }
    }

    @Override
    public final void saveToKeyFrame(HVEKeyFrame hVEKeyFrame) {
        if (hVEKeyFrame instanceof EffectKeyFrame) {
            toKeyFrameInt((EffectKeyFrame) hVEKeyFrame, "strenth");
        } else {
            SmartLog.e("ChromaKeyEffect", "saveToKeyFrame error");
        }
    }

    /**
     * oldVal and isNewStrength are read before the super call, since afterwards the map already
     * holds val.
     */
    @Override
    public final synchronized void setIntVal(String key, int val) {
        boolean strengthChanged = false;
        // True only the first time strength enters the integer map; traversal code 2 then copies
        // it into existing key frames.
        boolean isNewStrength = "strenth".equals(key) && !getIntegerMap().containsKey(key);
        int oldVal = getIntVal(key);
        super.setIntVal(key, val);
        if (isNewStrength) {
            KeyFrameHolder keyFrameHolder = this.keyFrameHolder;
            if (keyFrameHolder != null) {
                keyFrameHolder.requestTravelKeyFrame(2);
            }
        }
        // Setting the same value again records nothing, so only real strength changes create key
        // frames.
        if ("strenth".equals(key) && oldVal != val) {
            strengthChanged = true;
        }
        if (strengthChanged) {
            KeyFrameHolder keyFrameHolder2 = this.keyFrameHolder;
            if (keyFrameHolder2 != null) {
                keyFrameHolder2.recordKeyFrame();
            }
        }
    }

    /**
     * Stamping the version before serializing keeps loadFromDraft from raising this draft's
     * strength again.
     */
    @Override
    public final HVEDataEffect convertToDraft() {
        setStringVal("chromaKeyVersion", "1");
        return super.convertToDraft();
    }

    @Override
    public final void loadFromDraft(HVEDataEffect hVEDataEffect) {
        super.loadFromDraft(hVEDataEffect);
        SmartLog.i("ChromaKeyEffect", "reviseParameter to chromaKeyVersion");
        // Drafts without a version get small strength values raised to 30
        if (TextUtils.isEmpty(getStringVal("chromaKeyVersion"))) {
            int intVal = getIntVal("strenth");
            if (intVal > 0 && intVal < 30) {
                // Calls the superclass setter so the one-off raise neither triggers traversal nor
                // records a key frame.
                super.setIntVal("strenth", 30);
            }
        }
    }
}
