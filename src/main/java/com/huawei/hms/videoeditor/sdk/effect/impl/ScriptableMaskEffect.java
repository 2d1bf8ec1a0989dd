/*
 * Maintains the geometry of a scripted mask, such as center, rotation, width, height, radius,
 * feather (DIFF) and scale, in the effect's float map. It copies these values to and from the
 * script layer and stores them in key frames. Rectangle, strip and semiplane masks keep each
 * absolute size together with a *_RATION value that is relative to the cut size, so scaleParameter
 * can rebuild the absolute sizes when the video size changes. Key-frame-wide changes go through
 * the holder's travel requests: type 1 fills a key frame, 5 inherits from a switched-from mask, 6
 * rescales, 8 derives ratios and 9 folds in a size rate. onTravelKeyFrame handles each of these
 * types. switchFromEffect and scaleBean are set only around a request and cleared right after it,
 * so they are non-null only while that request call runs.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.keyframe.EffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.render.KeyFrameAware;
import com.huawei.hms.videoeditor.sdk.render.KeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.render.MapUtils;
import com.huawei.hms.videoeditor.sdk.render.MaskParameter;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

@KeepOriginal
public class ScriptableMaskEffect extends ScriptableEffect implements KeyFrameAware
{
    /**
     * Tolerance for float comparisons: change detection in setFloatVal, the -1 "not initialised"
     * marker in scaleParameter, and the check that a size rate differs from 1.
     */
    private static final float EPSILON = 0.0001f;

    /**
     * Holds the draft's mask version as a string; correctParameter treats anything below 2.0 as
     * lacking ratio values.
     */
    private static final String KEY_MASK_VERSION = "maskVersion";

    /**
     * Written by correctParameter, scaleParameter and convertToDraft, so a corrected draft is not
     * upgraded again.
     */
    private static final String LASTEST_MASK_VERSION = "3.0";

    private static final String TAG = "ScriptableMaskEffect";

    /**
     * May be null; every key-frame operation in this class checks it and does nothing without a
     * holder.
     */
    private KeyFrameHolder keyFrameHolder;

    /**
     * Non-null only while scaleParameter's type 6 travel request runs; onTravelKeyFrame
     * dereferences it for that type.
     */
    private ScaleBean scaleBean;

    /**
     * Non-null only inside attachKeyFrameHolderOnSwitch, during its type 5 travel request.
     */
    private ScriptableMaskEffect switchFromEffect;

    public ScriptableMaskEffect(WeakReference<HuaweiVideoEditor> weakReference, HVEEffect.Options options)
    {
        super(weakReference, options, HVEEffect.HVEEffectType.MASK);
        // Pulls the listed keys into the Java float map through luaToJavaFloat once the base
        // effect is built.
        luaToJavaParameter();
    }

    private void addRationOnUpgrade(float maskEditorVersion, float cutWidth, float cutHeight)
    {
        // Only drafts older than 2.0 lack ratio values. They are derived here from the absolute
        // values and the given cut size, and travel type 8 then does the same for each key frame.
        // For example, a StripMask with MASKHEIGHT 200 on a cutHeight of 800 gets
        // MASK_HEIGHT_RATION 0.25.
        if (maskEditorVersion < 2.0f)
        {
            String effectName = getEffectName();
            // A null effect name throws here instead of reaching the switch.
            Objects.requireNonNull(effectName);
            switch (effectName)
            {
                case "RectangleMask":
                    updateRectRationParameter(cutWidth, cutHeight);
                    triggerTravelKeyFrame(8);
                    break;
                case "StripMask":
                    updateStripRationParameter(cutWidth, cutHeight);
                    triggerTravelKeyFrame(8);
                    break;
                case "SemiplaneMask":
                    // Semiplane feather is relative to the shorter side. A zero side skips both
                    // the ratio and the key-frame travel, which avoids dividing by zero.
                    float halfSideSmall = Math.min(cutWidth, cutHeight);
                    if (halfSideSmall != 0.0f)
                    {
                        // super.setFloatVal bypasses this class's override, so writing the derived
                        // ratio does not record a key frame.
                        super.setFloatVal("DIFF_RATION", super.getFloatVal("DIFF") / halfSideSmall);
                        triggerTravelKeyFrame(8);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isKeyFrameAble(String key)
    {
        // These 13 keys are exactly the ones saveToKeyFrame writes and restoreFromKeyFrame
        // interpolates. Changes to other keys, such as CUTWIDTH, INVERT or ASPECT, never record a
        // key frame.
        return "DIFF".equals(key) || "ROTATION".equals(key) || "CENTERX".equals(key) || "CENTERY".equals(key) || "CENTERRADIUS".equals(key) || "MASKWIDTH".equals(key) || "MASKHEIGHT".equals(key) || "SCALE_X".equals(key) || "SCALE_Y".equals(key) || "MASK_WIDTH_RATION".equals(key) || "MASK_HEIGHT_RATION".equals(key) || "CENTER_RADIUS_RATION".equals(key) || "DIFF_RATION".equals(key);
    }

    private void recordKeyFrameOnChanged()
    {
        // Reads the field once into a local, then does nothing when no holder is attached.
        KeyFrameHolder keyFrameHolder = this.keyFrameHolder;
        if (keyFrameHolder != null)
        {
            keyFrameHolder.recordKeyFrame();
        }
    }

    // Older drafts kept a separate size rate; for circle masks it is folded into the scale values.
    private void removeMaskSizeRateOnUpgrade(float maskEditorVersion)
    {
        Map<String, Float> floatMap = getFloatMap();
        // Drafts without MASK_SIZE_RATE are left untouched.
        if (floatMap.containsKey("MASK_SIZE_RATE"))
        {
            Float storedRate = floatMap.get("MASK_SIZE_RATE");
            float maskSizeRate = (storedRate != null || floatMap.containsKey("MASK_SIZE_RATE")) ? storedRate : 1.0f;
            // Only circle masks whose rate differs from 1 fold it in; for example, SCALE_X 0.4
            // with rate 1.5 becomes 0.6. The writes go straight into the map from getFloatMap
            // rather than through setFloatVal, so they trigger no key-frame recording.
            if ("MASKEFFCT_CIRCLE".equals(getEffectName()) && Math.abs(maskSizeRate - 1.0f) > EPSILON)
            {
                Float scaleX = floatMap.get("SCALE_X");
                floatMap.put("SCALE_X", ((scaleX != null || floatMap.containsKey("SCALE_X")) ? scaleX : 0.0f) * maskSizeRate);
                Float scaleY = floatMap.get("SCALE_Y");
                floatMap.put("SCALE_Y", ((scaleY != null || floatMap.containsKey("SCALE_Y")) ? scaleY : 0.0f) * maskSizeRate);
                // Must run before the key is removed below, because the type 9 branch of
                // onTravelKeyFrame reads MASK_SIZE_RATE from the map and falls back to 1 once it
                // is gone.
                triggerTravelKeyFrame(9);
            }
            // The rate is dropped for every mask type; non-circle masks discard it without
            // applying it.
            floatMap.remove("MASK_SIZE_RATE");
            SmartLog.i(TAG, "remove maskSizeRate " + maskSizeRate);
        }
    }

    private void scaleParameterInKeyFrame(EffectKeyFrame effectKeyFrame, String key, float scale)
    {
        // Keys the key frame lacks stay absent rather than being created with a scaled default.
        if (effectKeyFrame.hasFloat(key))
        {
            effectKeyFrame.putFloat(key, effectKeyFrame.getFloat(key) * scale);
        }
    }

    private void scaleRectParameter(EffectKeyFrame effectKeyFrame, float cutWidth, float cutHeight)
    {
        // Rebuilds absolute values from the key frame's ratios. Width is scaled by cutWidth,
        // height by cutHeight, and radius and feather by the shorter side. At 1920x1080,
        // MASK_WIDTH_RATION 0.5 gives 960 and CENTER_RADIUS_RATION 0.1 gives 108.
        effectKeyFrame.putFloat("MASKWIDTH", effectKeyFrame.getFloat("MASK_WIDTH_RATION") * cutWidth);
        effectKeyFrame.putFloat("MASKHEIGHT", effectKeyFrame.getFloat("MASK_HEIGHT_RATION") * cutHeight);
        float minSide = Math.min(cutWidth, cutHeight);
        effectKeyFrame.putFloat("CENTERRADIUS", effectKeyFrame.getFloat("CENTER_RADIUS_RATION") * minSide);
        effectKeyFrame.putFloat("DIFF", effectKeyFrame.getFloat("DIFF_RATION") * minSide);
    }

    private void scaleStripParameter(EffectKeyFrame effectKeyFrame, float cutWidth, float cutHeight)
    {
        // Strip height and feather are both relative to cutHeight alone.
        effectKeyFrame.putFloat("MASKHEIGHT", effectKeyFrame.getFloat("MASK_HEIGHT_RATION") * cutHeight);
        effectKeyFrame.putFloat("DIFF", effectKeyFrame.getFloat("DIFF_RATION") * cutHeight);
    }

    public static void setDefaultValue(EffectKeyFrame effectKeyFrame)
    {
        // Fills a key frame with baseline values for all 13 key-frame keys: centers at 0.5 and
        // every other key at 0.
        effectKeyFrame.putFloat("DIFF", 0.0f);
        effectKeyFrame.putFloat("ROTATION", 0.0f);
        effectKeyFrame.putFloat("CENTERX", 0.5f);
        effectKeyFrame.putFloat("CENTERY", 0.5f);
        effectKeyFrame.putFloat("CENTERRADIUS", 0.0f);
        effectKeyFrame.putFloat("MASKWIDTH", 0.0f);
        effectKeyFrame.putFloat("MASKHEIGHT", 0.0f);
        effectKeyFrame.putFloat("SCALE_X", 0.0f);
        effectKeyFrame.putFloat("SCALE_Y", 0.0f);
        effectKeyFrame.putFloat("MASK_WIDTH_RATION", 0.0f);
        effectKeyFrame.putFloat("MASK_HEIGHT_RATION", 0.0f);
        effectKeyFrame.putFloat("CENTER_RADIUS_RATION", 0.0f);
        effectKeyFrame.putFloat("DIFF_RATION", 0.0f);
    }

    private void triggerTravelKeyFrame(int travelType)
    {
        // Codes used in this class are 5, 6, 8 and 9; onTravelKeyFrame interprets them. No holder
        // means no travel.
        KeyFrameHolder keyFrameHolder = this.keyFrameHolder;
        if (keyFrameHolder != null)
        {
            keyFrameHolder.requestTravelKeyFrame(travelType);
        }
    }

    private void updateRationParameter(EffectKeyFrame effectKeyFrame)
    {
        // Uses the effect's stored cut size, not sizes passed in, to turn each key frame's
        // absolute values into ratios. This is the inverse of scaleRectParameter and
        // scaleStripParameter.
        float cutWidth = getFloatVal("CUTWIDTH");
        float cutHeight = getFloatVal("CUTHEIGHT");
        String effectName = getEffectName();
        String logPrefix = "updateRationParameter can not apply to ";

        Objects.requireNonNull(effectName);
        switch (effectName)
        {
            case "RectangleMask":
                updateRectRationParameter(effectKeyFrame, cutWidth, cutHeight);
                break;
            case "StripMask":
                updateStripRationParameter(effectKeyFrame, cutWidth, cutHeight);
                break;
            case "SemiplaneMask":
                float halfSideSmall = Math.min(cutWidth, cutHeight);
                if (halfSideSmall != 0.0f)
                {
                    // Same zero guard as the effect-level semiplane case; DIFF_RATION is left as
                    // it was when a side is zero.
                    effectKeyFrame.putFloat("DIFF_RATION", effectKeyFrame.getFloat("DIFF") / halfSideSmall);
                    break;
                }
                break;
            default:
                // Masks such as star, heart or flower keep no ratio values, so they are only
                // logged.
                SmartLog.d(TAG, logPrefix + getEffectName());
                break;
        }
    }

    private void updateRectRationParameter(float cutWidth, float cutHeight)
    {
        // Each division is guarded on its own, so a zero width still updates the height ratio. For
        // example, MASKWIDTH 480 on cutWidth 1920 gives 0.25.
        if (cutWidth != 0.0f)
        {
            super.setFloatVal("MASK_WIDTH_RATION", getFloatVal("MASKWIDTH") / cutWidth);
        }
        if (cutHeight != 0.0f)
        {
            super.setFloatVal("MASK_HEIGHT_RATION", getFloatVal("MASKHEIGHT") / cutHeight);
        }
        float halfSideSmall = Math.min(cutWidth, cutHeight);
        if (halfSideSmall != 0.0f)
        {
            super.setFloatVal("CENTER_RADIUS_RATION", getFloatVal("CENTERRADIUS") / halfSideSmall);
            super.setFloatVal("DIFF_RATION", getFloatVal("DIFF") / halfSideSmall);
        }
    }

    private void updateStripRationParameter(float cutWidth, float cutHeight)
    {
        // Both strip ratios depend only on cutHeight; a zero height leaves both unchanged.
        if (cutHeight != 0.0f)
        {
            super.setFloatVal("MASK_HEIGHT_RATION", getFloatVal("MASKHEIGHT") / cutHeight);
            super.setFloatVal("DIFF_RATION", getFloatVal("DIFF") / cutHeight);
        }
    }

    public void attachKeyFrameHolderOnSwitch(KeyFrameHolder keyFrameHolder, ScriptableMaskEffect scriptableMaskEffect)
    {
        // The holder is stored even when null, which detaches it.
        this.keyFrameHolder = keyFrameHolder;
        if (keyFrameHolder != null)
        {
            // Exposes the previous mask to the type 5 branch for the duration of the request, so
            // each key frame converts its values from the old mask's layout. It is cleared
            // afterwards so later travels do not inherit again.
            this.switchFromEffect = scriptableMaskEffect;
            keyFrameHolder.requestTravelKeyFrame(5);
            this.switchFromEffect = null;
        }
    }

    public synchronized void correctParameter(float cutWidth, float cutHeight)
    {
        // The stored version is trusted only when a version string and both cut sizes exist.
        // Otherwise the given cut size is stored and the draft is treated as version 0. An
        // unparseable version also counts as 0, which forces ratio derivation.
        float maskVersion;
        String stringVal = getStringVal(KEY_MASK_VERSION);
        Map<String, Float> floatMap = getFloatMap();
        if (!TextUtils.isEmpty(stringVal) && floatMap.containsKey("CUTWIDTH") && floatMap.containsKey("CUTHEIGHT"))
        {
            try
            {
                maskVersion = Float.parseFloat(stringVal);
            }
            catch (NumberFormatException unused)
            {
                StringBuilder stringBuilder = new StringBuilder("correctParameter error version:");
                stringBuilder.append(getStringVal(KEY_MASK_VERSION));
                SmartLog.e(TAG, stringBuilder.toString());
                maskVersion = 0.0f;
            }
        }
        else
        {
            super.setFloatVal("CUTWIDTH", cutWidth);
            super.setFloatVal("CUTHEIGHT", cutHeight);
            maskVersion = 0.0f;
        }
        // Effect-level ratios use the passed cut size, while the type 8 key-frame pass reads the
        // stored CUTWIDTH and CUTHEIGHT; the two differ only when a stored size exists and does
        // not match the arguments.
        if (maskVersion < 2.0f)
        {
            addRationOnUpgrade(maskVersion, cutWidth, cutHeight);
        }
        // Runs for every version; once the key is gone it does nothing.
        removeMaskSizeRateOnUpgrade(maskVersion);
        // Stamping 3.0 means a later call parses 3.0, which is not below 2.0, so ratios are not
        // derived twice.
        setStringVal(KEY_MASK_VERSION, LASTEST_MASK_VERSION);
    }

    public synchronized void inheritParameter(ScriptableMaskEffect scriptableMaskEffect)
    {
        String effectName = getEffectName();
        String effectName2 = scriptableMaskEffect.getEffectName();
        float cutWidth = scriptableMaskEffect.getFloatVal("CUTWIDTH");
        float cutHeight = scriptableMaskEffect.getFloatVal("CUTHEIGHT");
        // Inheriting needs a positive cut size from the source and a different mask name;
        // otherwise the call only logs and this effect is unchanged.
        if (!(cutWidth <= 0.0f) && !(cutHeight <= 0.0f) && !effectName.equals(effectName2))
        {
            Map<String, Float> floatMap = scriptableMaskEffect.getFloatMap();
            MaskParameter create = ((MaskParameter.MaskFactory) null).create(effectName, getFloatMap());
            MaskParameter create2 = ((MaskParameter.MaskFactory) null).create(effectName2, floatMap);
            if (create != null && create2 != null)
            {
                create.inheritFrom(create2, cutWidth, cutHeight);
            }
            // The source's cut size and invert flag are copied whether or not a geometry
            // conversion took place.
            super.setFloatVal("CUTWIDTH", cutWidth);
            super.setFloatVal("CUTHEIGHT", cutHeight);
            super.setFloatVal("INVERT", scriptableMaskEffect.getFloatVal("INVERT"));
            return;
        }

        SmartLog.i(TAG, "inheritParameter quit: " + cutWidth + "," + cutHeight + "," + effectName + "," + effectName2);
    }

    public synchronized void inheritParameterKeyFrame(EffectKeyFrame effectKeyFrame, ScriptableMaskEffect scriptableMaskEffect)
    {
        String name = getEffectName();
        String name2 = scriptableMaskEffect.getEffectName();
        // Unlike inheritParameter, this uses this effect's own stored cut size, and the same rule
        // of positive size and different names applies.
        float cutWidth = super.getFloatVal("CUTWIDTH");
        float cutHeight = super.getFloatVal("CUTHEIGHT");
        if (!(cutWidth <= 0.0f) && !(cutHeight <= 0.0f) && !name.equals(name2))
        {
            Map<String, Float> floatMap = effectKeyFrame.getFloatMap();
            MaskParameter create = ((MaskParameter.MaskFactory) null).create(name, floatMap);
            MaskParameter create2 = ((MaskParameter.MaskFactory) null).create(name2, floatMap);
            if (create != null && create2 != null)
            {
                create.inheritFrom(create2, cutWidth, cutHeight);
            }
            // Writes the possibly converted values back into the key frame.
            effectKeyFrame.putAll(floatMap);
            return;
        }

        SmartLog.i(TAG, "inheritParameterKeyFrame quit: " + cutWidth + "," + cutHeight + "," + name + "," + name2);
    }

    public synchronized void initParameter(float width, float height)
    {
        MaskParameter create = ((MaskParameter.MaskFactory) null).create(getEffectName(), getFloatMap());
        if (create != null)
        {
            create.setSize(width, height);
        }
    }

    public void javaToLuaParameter()
    {
        // Pushes 14 keys through javaToLuaFloat, including the cut size and MASK_SIZE_RATE but
        // none of the ratio keys. The cut size goes only this way; luaToJavaParameter does not
        // read it back.
        javaToLuaFloat("CENTERX");
        javaToLuaFloat("CENTERY");
        javaToLuaFloat("ROTATION");
        javaToLuaFloat("CUTWIDTH");
        javaToLuaFloat("CUTHEIGHT");
        javaToLuaFloat("MASKWIDTH");
        javaToLuaFloat("MASKHEIGHT");
        javaToLuaFloat("CENTERRADIUS");
        javaToLuaFloat("DIFF");
        javaToLuaFloat("INVERT");
        javaToLuaFloat("ASPECT");
        javaToLuaFloat("SCALE_X");
        javaToLuaFloat("SCALE_Y");
        javaToLuaFloat("MASK_SIZE_RATE");
    }

    @Override
    public void loadResource()
    {
        super.loadResource();
        // After the base resource load, pushes the current parameters so the script starts from
        // them.
        javaToLuaParameter();
    }

    public void luaToJavaParameter()
    {
        // Reads 12 keys back into the float map, which is all the pushed keys except CUTWIDTH and
        // CUTHEIGHT.
        luaToJavaFloat("CENTERX");
        luaToJavaFloat("CENTERY");
        luaToJavaFloat("ROTATION");
        luaToJavaFloat("MASKWIDTH");
        luaToJavaFloat("MASKHEIGHT");
        luaToJavaFloat("CENTERRADIUS");
        luaToJavaFloat("DIFF");
        luaToJavaFloat("INVERT");
        luaToJavaFloat("ASPECT");
        luaToJavaFloat("SCALE_X");
        luaToJavaFloat("SCALE_Y");
        luaToJavaFloat("MASK_SIZE_RATE");
    }

    @Override
    public void onDrawFrame(long timestamp, RenderContext renderContext)
    {
        // Pushing on every frame means values restored from key frames or rescaled since the last
        // draw reach the script before it draws.
        javaToLuaParameter();
        super.onDrawFrame(0L, renderContext);
    }

    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int travelType)
    {
        // Key frames of any other type are ignored for every travel type.
        if (!(keyFrame instanceof EffectKeyFrame))
        {
            return;
        }

        EffectKeyFrame effectKeyFrame = (EffectKeyFrame) keyFrame;
        if (travelType == 1)
        {
            // Type 1 passes the nine absolute values through toKeyFrameFloatNotOverwrite; the
            // ratio keys are not included here.
            toKeyFrameFloatNotOverwrite(effectKeyFrame, "DIFF");
            toKeyFrameFloatNotOverwrite(effectKeyFrame, "ROTATION");
            toKeyFrameFloatNotOverwrite(effectKeyFrame, "CENTERX");
            toKeyFrameFloatNotOverwrite(effectKeyFrame, "CENTERY");
            toKeyFrameFloatNotOverwrite(effectKeyFrame, "CENTERRADIUS");
            toKeyFrameFloatNotOverwrite(effectKeyFrame, "MASKWIDTH");
            toKeyFrameFloatNotOverwrite(effectKeyFrame, "MASKHEIGHT");
            toKeyFrameFloatNotOverwrite(effectKeyFrame, "SCALE_X");
            toKeyFrameFloatNotOverwrite(effectKeyFrame, "SCALE_Y");
        }
        else if (travelType == 5)
        {
            // Set only by attachKeyFrameHolderOnSwitch, so outside that call type 5 does nothing.
            ScriptableMaskEffect scriptableMaskEffect = this.switchFromEffect;
            if (scriptableMaskEffect != null)
            {
                inheritParameterKeyFrame(effectKeyFrame, scriptableMaskEffect);
            }
        }
        else if (travelType == 6)
        {
            String effectName = getEffectName();
            Objects.requireNonNull(effectName);
            switch (effectName)
            {
                // Star, flower and heart use the single factor that scaleParameter stores in all
                // three fields. Rectangle, semiplane and strip rebuild each key frame from its own
                // ratios at the new cut size. Other names are only logged.
                case "MASKEFFCT_STAR":
                case "MASKEFFCT_FLOWER":
                case "MASKEFFCT_HEART":
                    scaleParameterInKeyFrame(effectKeyFrame, "MASKWIDTH", this.scaleBean.widthScale);
                    scaleParameterInKeyFrame(effectKeyFrame, "DIFF", this.scaleBean.diffScale);
                    scaleParameterInKeyFrame(effectKeyFrame, "MASKHEIGHT", this.scaleBean.heightScale);
                    break;
                case "RectangleMask":
                    scaleRectParameter(effectKeyFrame, this.scaleBean.newCutWidth, this.scaleBean.newCutHeight);
                    break;
                case "SemiplaneMask":
                    float semiplaneHalfSideSmall = Math.min(this.scaleBean.newCutWidth, this.scaleBean.newCutHeight);
                    effectKeyFrame.putFloat("DIFF", effectKeyFrame.getFloat("DIFF_RATION") * semiplaneHalfSideSmall);
                    break;
                case "StripMask":
                    scaleStripParameter(effectKeyFrame, this.scaleBean.newCutWidth, this.scaleBean.newCutHeight);
                    break;
                default:
                    SmartLog.d(TAG, "REQUEST_SCALE_MASK_PARAMETER can not apply to " + getEffectName());
                    break;
            }
        }
        else if (travelType == 8)
        {
            // Type 8 derives ratio values inside each key frame, as used when upgrading older
            // drafts.
            updateRationParameter(effectKeyFrame);
        }
        else if (travelType == 9)
        {
            // Requested only after the circle check in removeMaskSizeRateOnUpgrade, while
            // MASK_SIZE_RATE is still present. A missing rate defaults to 1 and leaves the scales
            // unchanged.
            float floatValue = MapUtils.getOrDefault(getFloatMap(), "MASK_SIZE_RATE", 1.0f).floatValue();
            effectKeyFrame.putFloat("SCALE_X", effectKeyFrame.getFloat("SCALE_X") * floatValue);
            effectKeyFrame.putFloat("SCALE_Y", effectKeyFrame.getFloat("SCALE_Y") * floatValue);
        }
        else
        {
            FrameworkDrmFactory.logDebugConcat("onTravelKeyFrame not apply to mask ", travelType, TAG);
        }
    }

    @Override
    public void restoreFromKeyFrame(long timestamp, HVEKeyFrame previousFrame, HVEKeyFrame nextFrame)
    {
        // Either neighbour may be null, but any non-null one must be an EffectKeyFrame; otherwise
        // nothing is restored.
        if ((previousFrame == null || (previousFrame instanceof EffectKeyFrame)) && (nextFrame == null || (nextFrame instanceof EffectKeyFrame)))
        {
            // Results are collected in a scratch key frame with timestamp -1 before any effect
            // value changes.
            EffectKeyFrame interpolated = new EffectKeyFrame(-1L);
            EffectKeyFrame previousKeyFrame = (EffectKeyFrame) previousFrame;
            EffectKeyFrame nextKeyFrame = (EffectKeyFrame) nextFrame;
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "DIFF", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "ROTATION", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "CENTERX", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "CENTERY", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "CENTERRADIUS", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "MASKWIDTH", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "MASKHEIGHT", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "SCALE_X", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "SCALE_Y", interpolated);
            // Ratios are interpolated together with the absolute sizes, so a later rescale
            // rebuilds from ratios that match the current time.
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "MASK_WIDTH_RATION", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "MASK_HEIGHT_RATION", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "CENTER_RADIUS_RATION", interpolated);
            KeyFrameInterpolator.interpolateFloat(timestamp, previousKeyFrame, nextKeyFrame, "DIFF_RATION", interpolated);
            fromKeyFrameFloat(interpolated, "DIFF");
            fromKeyFrameFloat(interpolated, "ROTATION");
            fromKeyFrameFloat(interpolated, "CENTERX");
            fromKeyFrameFloat(interpolated, "CENTERY");
            fromKeyFrameFloat(interpolated, "CENTERRADIUS");
            fromKeyFrameFloat(interpolated, "MASKWIDTH");
            fromKeyFrameFloat(interpolated, "MASKHEIGHT");
            fromKeyFrameFloat(interpolated, "SCALE_X");
            fromKeyFrameFloat(interpolated, "SCALE_Y");
            fromKeyFrameFloat(interpolated, "MASK_WIDTH_RATION");
            fromKeyFrameFloat(interpolated, "MASK_HEIGHT_RATION");
            fromKeyFrameFloat(interpolated, "CENTER_RADIUS_RATION");
            fromKeyFrameFloat(interpolated, "DIFF_RATION");
        }
    }

    @Override
    public synchronized void saveToKeyFrame(HVEKeyFrame keyFrame)
    {
        if (keyFrame instanceof EffectKeyFrame)
        {
            // Nothing is written while the cut size is unset or not positive, because the ratio
            // values stored alongside are only meaningful against a valid cut size.
            float cutWidth = getFloatVal("CUTWIDTH");
            float cutHeight = getFloatVal("CUTHEIGHT");
            if (cutWidth <= 0.0f || cutHeight <= 0.0f)
            {
                SmartLog.e(TAG, "saveToKeyFrame error " + cutWidth + "," + cutHeight);
                return;
            }
            EffectKeyFrame effectKeyFrame = (EffectKeyFrame) keyFrame;
            effectKeyFrame.putFloat("DIFF", getFloatVal("DIFF"));
            effectKeyFrame.putFloat("ROTATION", getFloatVal("ROTATION"));
            effectKeyFrame.putFloat("CENTERX", getFloatVal("CENTERX"));
            effectKeyFrame.putFloat("CENTERY", getFloatVal("CENTERY"));
            effectKeyFrame.putFloat("CENTERRADIUS", getFloatVal("CENTERRADIUS"));
            effectKeyFrame.putFloat("MASKWIDTH", getFloatVal("MASKWIDTH"));
            effectKeyFrame.putFloat("MASKHEIGHT", getFloatVal("MASKHEIGHT"));
            effectKeyFrame.putFloat("SCALE_X", getFloatVal("SCALE_X"));
            effectKeyFrame.putFloat("SCALE_Y", getFloatVal("SCALE_Y"));
            // Saving the ratio keys lets type 6 rescale each key frame later without the original
            // cut size.
            effectKeyFrame.putFloat("MASK_WIDTH_RATION", getFloatVal("MASK_WIDTH_RATION"));
            effectKeyFrame.putFloat("MASK_HEIGHT_RATION", getFloatVal("MASK_HEIGHT_RATION"));
            effectKeyFrame.putFloat("CENTER_RADIUS_RATION", getFloatVal("CENTER_RADIUS_RATION"));
            effectKeyFrame.putFloat("DIFF_RATION", getFloatVal("DIFF_RATION"));
        }
    }

    // Rescales the mask parameters to a new cut size and, if requested, applies the same change to the key frames.
    public synchronized void scaleParameter(float newCutWidth, float newCutHeight, boolean scaleKeyFrames)
    {
        // Old cut and mask sizes are read before anything changes; the later branches compare
        // against them.
        float cutHeight = getFloatVal("CUTHEIGHT");
        float cutWidth = getFloatVal("CUTWIDTH");
        float maskHeight = getFloatVal("MASKHEIGHT");
        float maskWidth = getFloatVal("MASKWIDTH");
        setStringVal(KEY_MASK_VERSION, LASTEST_MASK_VERSION);
        String effectName = getEffectName();
        Objects.requireNonNull(effectName);
        // Maps the name to a branch: 0 rectangle, 1–3 heart, star and flower, 4 strip, 5
        // semiplane, and -1 for any other mask.
        int maskType = -1;
        switch (effectName)
        {
            case "RectangleMask":
                maskType = 0;
                break;
            case "MASKEFFCT_HEART":
                maskType = 1;
                break;
            case "MASKEFFCT_STAR":
                maskType = 2;
                break;
            case "MASKEFFCT_FLOWER":
                maskType = 3;
                break;
            case "StripMask":
                maskType = 4;
                break;
            case "SemiplaneMask":
                maskType = 5;
                break;
            default:
                break;
        }
        boolean changed = false;
        float scale = 1.0f;
        if (maskType == 0)
        {
            // A width or height of -1 marks an uninitialised rectangle. Only the new cut size is
            // stored, and key frames are left alone.
            if (Math.abs(maskWidth - -1.0f) < EPSILON || Math.abs(maskHeight - -1.0f) < EPSILON)
            {
                SmartLog.i(TAG, "have not init rectangle mask parameter");
                super.setFloatVal("CUTWIDTH", newCutWidth);
                super.setFloatVal("CUTHEIGHT", newCutHeight);
                return;
            }
            // An axis counts as changed only when it differs by more than 1 pixel, and each axis
            // is rebuilt from its own ratio. For example, going from 1920x1080 to 1080x1920 with
            // MASK_WIDTH_RATION 0.5 gives MASKWIDTH 540.
            if (Math.abs(cutWidth - newCutWidth) > 1.0f)
            {
                super.setFloatVal("MASKWIDTH", super.getFloatVal("MASK_WIDTH_RATION") * newCutWidth);
                changed = true;
            }
            if (Math.abs(cutHeight - newCutHeight) > 1.0f)
            {
                super.setFloatVal("MASKHEIGHT", super.getFloatVal("MASK_HEIGHT_RATION") * newCutHeight);
                changed = true;
            }
            if (changed)
            {
                // Radius and feather follow the shorter side: CENTER_RADIUS_RATION 0.1 at
                // 1080x1920 gives 108.
                float halfSideSmall = Math.min(newCutWidth, newCutHeight);
                super.setFloatVal("CENTERRADIUS", super.getFloatVal("CENTER_RADIUS_RATION") * halfSideSmall);
                super.setFloatVal("DIFF", super.getFloatVal("DIFF_RATION") * halfSideSmall);
            }
        }
        else if (maskType != 1 && maskType != 2 && maskType != 3)
        {
            if (maskType == 4)
            {
                // Strips track only the height axis, so a width-only change leaves changed false
                // and key frames untouched.
                if (Math.abs(getFloatVal("MASKHEIGHT") - -1.0f) < EPSILON)
                {
                    SmartLog.i(TAG, "have not init strip mask parameter");
                    super.setFloatVal("CUTWIDTH", newCutWidth);
                    super.setFloatVal("CUTHEIGHT", newCutHeight);
                    return;
                }
                if (Math.abs(cutHeight - newCutHeight) > 1.0f)
                {
                    super.setFloatVal("MASKHEIGHT", super.getFloatVal("MASK_HEIGHT_RATION") * newCutHeight);
                    changed = true;
                }
                if (changed)
                {
                    super.setFloatVal("DIFF", super.getFloatVal("DIFF_RATION") * newCutHeight);
                }
            }
            else if (maskType != 5)
            {
                // Unknown masks just store the new size and return before the key-frame step.
                super.setFloatVal("CUTWIDTH", newCutWidth);
                super.setFloatVal("CUTHEIGHT", newCutHeight);
                SmartLog.d(TAG, "scaleParameter can not apply to " + getEffectName());
                return;
            }
            else
            {
                // A change on either axis can alter the shorter side, so the semiplane feather is
                // recomputed.
                if (Math.abs(cutWidth - newCutWidth) > 1.0f || Math.abs(cutHeight - newCutHeight) > 1.0f)
                {
                    float halfSideSmall = Math.min(newCutWidth, newCutHeight);
                    super.setFloatVal("DIFF", super.getFloatVal("DIFF_RATION") * halfSideSmall);
                    changed = true;
                }
            }
        }
        else if (cutWidth > 0.0f && cutHeight > 0.0f && (Math.abs(cutWidth - newCutWidth) > 1.0f || Math.abs(cutHeight - newCutHeight) > 1.0f))
        {
            // Heart, star and flower masks scale uniformly. The mask height is converted to a
            // landscape-relative length: in a portrait old cut it is multiplied by
            // cutHeight/cutWidth, and in a portrait new cut it is multiplied by
            // newCutWidth/newCutHeight.
            float rectAbsWidth = maskHeight;
            if (!(cutWidth > cutHeight))
            {
                rectAbsWidth = rectAbsWidth * cutHeight / cutWidth;
            }
            float rectAbsHeight = rectAbsWidth;
            if (!(newCutWidth > newCutHeight))
            {
                rectAbsHeight = rectAbsWidth * newCutWidth / newCutHeight;
            }
            // For example, going from 1080x1920 to 1920x1080 with maskHeight 300 gives 533.3 and a
            // scale of 1.778. The reverse gives 168.75 and a scale of 0.5625, and two landscape
            // sizes give a scale of 1.
            changed = true;
            // A zero mask height flags a change but keeps the scale at 1, which avoids a division
            // by zero.
            if (maskHeight != 0.0f)
            {
                scale = rectAbsHeight / maskHeight;
                scaleParameter("MASKWIDTH", scale);
                scaleParameter("MASKHEIGHT", scale);
                scaleParameter("DIFF", scale);
            }
        }

        // Storing the new size makes the next call compare against it, so repeated updates at the
        // same size change nothing.
        super.setFloatVal("CUTWIDTH", newCutWidth);
        super.setFloatVal("CUTHEIGHT", newCutHeight);
        // Key frames are rescaled only when requested and something actually changed. The bean
        // carries the old and new sizes and the one uniform factor into the type 6 branch.
        if (scaleKeyFrames && changed)
        {
            ScaleBean scaleBean = new ScaleBean(cutWidth, cutHeight, newCutWidth, newCutHeight);
            this.scaleBean = scaleBean;
            scaleBean.widthScale = scale;
            scaleBean.heightScale = scale;
            scaleBean.diffScale = scale;
            triggerTravelKeyFrame(6);
            this.scaleBean = null;
        }
    }

    @Override
    public synchronized void setFloatVal(String key, float value)
    {
        // The old value is read before the map is replaced by a modified copy. A key frame is
        // recorded only for key-frame keys that move by more than EPSILON, so setting CENTERX from
        // 0.5 to 0.50005 records nothing. Internal rescaling uses super.setFloatVal and never
        // reaches this check.
        float floatVal = getFloatVal(key);
        Map<String, Float> copyFloatMap = copyFloatMap();
        copyFloatMap.put(key, value);
        setFloatMap(copyFloatMap);
        if (isKeyFrameAble(key) && Math.abs(floatVal - value) > EPSILON)
        {
            recordKeyFrameOnChanged();
        }
    }

    @Override
    public synchronized void update(long timestamp, UpdateParams updateParams)
    {
        // A null update is ignored. A zero width or height switches both dimensions to the
        // defaults before rescaling with key frames enabled.
        if (updateParams == null)
        {
            return;
        }

        int videoWidth = updateParams.getWidth();
        int videoHeight = updateParams.getHeight();
        if (videoWidth == 0 || videoHeight == 0)
        {
            videoWidth = updateParams.getDefaultWidth();
            videoHeight = updateParams.getDefaultHeight();
        }

        scaleParameter(videoWidth, videoHeight, true);
    }

    @Override
    public HVEDataEffect convertToDraft()
    {
        // Stamping the latest version lets correctParameter skip ratio derivation when the draft
        // is loaded again with its cut size stored.
        setStringVal(KEY_MASK_VERSION, LASTEST_MASK_VERSION);
        return super.convertToDraft();
    }

    private void updateStripRationParameter(EffectKeyFrame effectKeyFrame, float cutWidth, float cutHeight)
    {
        // Key-frame counterpart of the effect-level strip method: it reads and writes the key
        // frame's values, and a zero cutHeight leaves them unchanged.
        if (cutHeight != 0.0f)
        {
            effectKeyFrame.putFloat("MASK_HEIGHT_RATION", effectKeyFrame.getFloat("MASKHEIGHT") / cutHeight);
            effectKeyFrame.putFloat("DIFF_RATION", effectKeyFrame.getFloat("DIFF") / cutHeight);
        }
    }

    private void updateRectRationParameter(EffectKeyFrame effectKeyFrame, float cutWidth, float cutHeight)
    {
        // Key-frame counterpart of the rectangle method with the same per-axis zero guards; for
        // example, MASKHEIGHT 540 on cutHeight 1080 gives 0.5.
        if (cutWidth != 0.0f)
        {
            effectKeyFrame.putFloat("MASK_WIDTH_RATION", effectKeyFrame.getFloat("MASKWIDTH") / cutWidth);
        }
        if (cutHeight != 0.0f)
        {
            effectKeyFrame.putFloat("MASK_HEIGHT_RATION", effectKeyFrame.getFloat("MASKHEIGHT") / cutHeight);
        }
        float halfSideSmall = Math.min(cutWidth, cutHeight);
        if (halfSideSmall != 0.0f)
        {
            effectKeyFrame.putFloat("CENTER_RADIUS_RATION", effectKeyFrame.getFloat("CENTERRADIUS") / halfSideSmall);
            effectKeyFrame.putFloat("DIFF_RATION", effectKeyFrame.getFloat("DIFF") / halfSideSmall);
        }
    }

    private void scaleParameter(String key, float scale)
    {
        // Absent keys are not created, and the write goes through super.setFloatVal, so no key
        // frame is recorded.
        if (getFloatMap().containsKey(key))
        {
            super.setFloatVal(key, super.getFloatVal(key) * scale);
        }
    }

    /**
     * Carries the old and new cut sizes and per-parameter factors, which default to 1, into the
     * type 6 branch of onTravelKeyFrame; scaleParameter sets all three factors to the same value.
     */
    public static final class ScaleBean
    {
        public float diffScale;

        public float heightScale;

        public float newCutHeight;

        public float newCutWidth;

        public float oldCutHeight;

        public float oldCutWidth;

        public float widthScale;

        public ScaleBean(float oldCutWidth, float oldCutHeight, float newCutWidth, float newCutHeight)
        {
            this.widthScale = 1.0f;
            this.heightScale = 1.0f;
            this.diffScale = 1.0f;
            this.oldCutWidth = oldCutWidth;
            this.oldCutHeight = oldCutHeight;
            this.newCutWidth = newCutWidth;
            this.newCutHeight = newCutHeight;
        }

        @Override
        public final String toString()
        {
            StringBuilder sb = new StringBuilder("ScaleBean{ oldCutWidth=");
            sb.append(this.oldCutWidth);
            sb.append(", oldCutHeight=");
            sb.append(this.oldCutHeight);
            sb.append(", newCutWidth=");
            sb.append(this.newCutWidth);
            sb.append(", newCutHeight=");
            sb.append(this.newCutHeight);
            sb.append(", widthScale=");
            sb.append(this.widthScale);
            sb.append(", heightScale=");
            sb.append(this.heightScale);
            sb.append(", diffScale=");
            sb.append(this.diffScale);
            sb.append('}');
            return sb.toString();
        }
    }

    @Override
    public void attachKeyFrameHolder(KeyFrameHolder keyFrameHolder)
    {
        // Plain assignment with no travel request, unlike attachKeyFrameHolderOnSwitch; passing
        // null detaches the holder.
        this.keyFrameHolder = keyFrameHolder;
    }

    public KeyFrameHolder getKeyFrameHolder()
    {
        return this.keyFrameHolder;
    }
}
