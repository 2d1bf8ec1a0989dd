/*
 * Drives a scriptable chroma-key effect from five integer settings. onDrawFrame turns them into
 * key-color, threshold and shadow-removal entities before the base render. Of these settings, only
 * "strenth" takes part in keyframes: it is saved to, restored from and interpolated between
 * IntKeyFrame instances. When a KeyFrameHolder is attached, setIntVal records a keyframe whenever
 * a value changes and asks for a type-2 travel when a name is first set; attaching a holder also
 * asks for that travel.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.EffectConfigReader;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.IntKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameAttachable;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.ref.WeakReference;

@KeepOriginal
public class ChromaKeyEffect extends ScriptableEffect implements KeyFrameAttachable {

    public static final String TAG = "ChromaKeyEffect";

    /**
     * Null until attachKeyFrameHolder runs; while it is null, both helper methods skip all
     * keyframe work.
     */
    public KeyFrameHolder keyFrameHolder;

    public ChromaKeyEffect(WeakReference<HuaweiVideoEditor> editor, HVEEffect.Options options) {
        super(editor, options, HVEEffectType.CHROMAKEY);

        // Every setting starts at 0, which leaves the effect inactive, because onDrawFrame returns
        // early while "strenth" is 0 or less.
        setIntVal("strenth",0);
        setIntVal("colorR",0);
        setIntVal("colorG",0);
        setIntVal("colorB",0);
        setIntVal("shadow",0);
    }

    private void recordKeyFrameOnChanged() {
        if (keyFrameHolder != null) {
            keyFrameHolder.recordKeyFrame();
        }
    }

    private void triggerTravelKeyFrame() {
        if (keyFrameHolder != null) {
            // Type 2 is the only travel type that onTravelKeyFrame acts on.
            keyFrameHolder.requestTravelKeyFrame(2);
        }
    }

    @Override
    public void attachKeyFrameHolder(KeyFrameHolder keyFrameHolder) {
        this.keyFrameHolder = keyFrameHolder;
        triggerTravelKeyFrame();
    }

    @Override
    public KeyFrameHolder getKeyFrameHolder() {
        return keyFrameHolder;
    }

    @Override
    public void onDrawFrame(long time, com.huawei.hms.videoeditor.sdk.RenderContext value) {
        int strenth = getIntVal("strenth");//强度
        // A strength of 0 or below skips this frame's key settings and the base draw call
        // altogether.
        if (strenth <= 0){
            return;
        }

        // Channels are stored as 0-255 integers and normalized to 0-1 here; for example, 255
        // becomes 1.0 and 128 becomes about 0.502.
        float colorR = getIntVal("colorR")/255f;//蒙版颜色R
        float colorG = getIntVal("colorG")/255f;//蒙版颜色G
        float colorB = getIntVal("colorB")/255f;//蒙版颜色B
        // setKeyColor puts Mode 1 on every drawn frame, so a picked position set through
        // setKeyPosition (Mode 0) gives way to color mode once drawing runs.
        setKeyColor(colorR,colorG,colorB);

        // Strength is divided by 400, so 100 gives a threshold of 0.25 and 400 gives 1.0.
        float strenth_out = strenth / 400f;//强度
        setMaxThreshold(strenth_out);
        int shadow = getIntVal("shadow");//阴影
        // Shadow is treated as a percentage: 50 becomes an intensity of 0.5.
        setShadowRemovalIntensity(BigDecimalUtil.mul(shadow,0.01f));
        super.onDrawFrame(-1, value);
    }

    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int travelType) {
        if (travelType != 2) {
            return;
        }
        if (keyFrame instanceof IntKeyFrame) {
            // Only "strenth" is written to the frame; the color and shadow values are not
            // keyframed.
            toKeyFrameIntNotOverwrite((IntKeyFrame) keyFrame,"strenth");
        }
    }

    @Override
    public void restoreFromKeyFrame(long timeStamp, HVEKeyFrame startFrame, HVEKeyFrame endFrame) {
        // A frame of any type other than IntKeyFrame aborts the restore, while a null start or end
        // frame is passed through to the interpolation.
        if ((startFrame != null && !(startFrame instanceof IntKeyFrame))
                || (endFrame != null && !(endFrame instanceof IntKeyFrame))) {
            return;
        }
        // A scratch frame at time -1 receives the interpolated "strenth", and fromKeyFrameInt then
        // copies that value back into the settings.
        IntKeyFrame toFrame = new IntKeyFrame(-1);
        EffectConfigReader.interpolateIntKeyFrame(timeStamp, (IntKeyFrame) startFrame, (IntKeyFrame) endFrame, "strenth",toFrame);
        fromKeyFrameInt(toFrame,"strenth");
    }

    @Override
    public void saveToKeyFrame(HVEKeyFrame keyFrame) {
        if (keyFrame instanceof IntKeyFrame) {
            toKeyFrameInt((IntKeyFrame) keyFrame,"strenth");
        } else {
            SmartLog.e(TAG, "saveToKeyFrame error");
        }
    }

    @Override
    public void setIntVal(String name, int value) {
        // Both checks read the map before the base call updates it: this is how a name's first
        // assignment is detected, and how an unchanged value avoids recording a keyframe.
        boolean firstSet = !getIntegerMap().containsKey(name);
        int preValue = getIntVal(name);
        super.setIntVal(name, value);
        if (firstSet) {
            triggerTravelKeyFrame();
        }
        if (preValue != value) {
            recordKeyFrameOnChanged();
        }
    }

    /**
     * 设置拾色点
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void setKeyPosition(float x, float y) {
        // Mode 0 selects picking by screen position, while Mode 1, set in setKeyColor, selects an
        // explicit color.
        putEntity("KeyPosition", new Vec2(x, y));
        putEntity("Mode", 0);
    }

    /**
     * 设置抠除颜色
     *
     * @param red 红
     * @param green 绿
     * @param blue 蓝
     */
    public void setKeyColor(float red, float green, float blue) {
        putEntity("KeyColor", new Vec3(red, green, blue));
        putEntity("Mode", 1);
    }

    /**
     * 设置相似度
     */
    public void setMaxThreshold(float threshold) {
        putEntity("MaxThreshold", threshold);
    }

    /**
     * 设置泛色
     */
    public void setMinThreshold(float threshold) {
        putEntity("MinThreshold", threshold);
    }

    /**
     * 设置绿幕延展
     *
     * @param intensity intensity
     */
    public void setShadowRemovalIntensity(float intensity) {
        putEntity("ShadowRemovalIntensity", intensity);
    }

}
