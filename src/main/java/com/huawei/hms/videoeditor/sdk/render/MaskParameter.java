/*
 * Base for mask effects, holding a name and a parameter map keyed by strings such as CENTERX.
 * MaskFactory chooses the subclass from the effect name, and applyDefaults fills in missing
 * center, rotation and invert keys. inheritFrom carries another mask's parameters into this one
 * before the subclass recomputes its layout.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.Map;
import java.util.Objects;

public abstract class MaskParameter {
    public String name;
    public Map<String, Float> parameters;

    public MaskParameter(String name, Map<String, Float> parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    public abstract void setSize(float width, float height);

    public abstract void setPosition(float centerX, float centerY);

    public abstract void updateLayout(float layoutWidth, float layoutHeight);

    public final void inheritFrom(MaskParameter src, float layoutWidth, float layoutHeight) {
        // The source's setPosition runs before the copy, so any map changes it makes are carried
        // over.
        src.setPosition(layoutWidth, layoutHeight);
        // Compares the maps by identity; when both masks share one map, copying is skipped and
        // only logged.
        if (this.parameters != src.parameters) {
            this.parameters.putAll(src.parameters);
        } else {
            SmartLog.d("MaskParameter", "inherit use identical map");
        }
        // Runs last so the subclass lays out using the inherited values.
        updateLayout(layoutWidth, layoutHeight);
    }

    public static final class MaskFactory {
        public static MaskParameter create(String effectName, Map<String, Float> parameters) {
            // A null name throws NullPointerException here, before the switch is reached.
            Objects.requireNonNull(effectName);
            MaskParameter maskParameter;
            switch (effectName) {
                case "RectangleMask":
                    maskParameter = new MaskEffect(effectName, parameters);
                    break;
                case "MASKEFFCT_HEART":
                case "MASKEFFCT_STAR":
                case "MASKEFFCT_FLOWER":
                    maskParameter = new MaskParams(effectName, parameters);
                    break;
                case "MASKEFFCT_CIRCLE":
                    maskParameter = new MaskFilter2(effectName, parameters);
                    break;
                case "StripMask":
                    maskParameter = new MaskFilter(effectName, parameters);
                    break;
                case "SemiplaneMask":
                    maskParameter = new MaskEffectParams(effectName, parameters);
                    break;
                // Unknown names, including other letter cases of known ones, return null after a
                // message is forwarded, so callers must check the result.
                default:
                    ApkUtilBridge.forward("create failed, effectName ", effectName, "MaskParameter");
                    maskParameter = null;
                    break;
            }
            return maskParameter;
        }
    }

    public final void applyDefaults() {
        // Fills only missing keys; existing entries, even those mapped to null, are kept.
        if (!this.parameters.containsKey("CENTERX")) {
            this.parameters.put("CENTERX", Float.valueOf(0.5f));
        }
        if (!this.parameters.containsKey("CENTERY")) {
            this.parameters.put("CENTERY", Float.valueOf(0.5f));
        }
        if (!this.parameters.containsKey("ROTATION")) {
            this.parameters.put("ROTATION", Float.valueOf(0.0f));
        }
        if (!this.parameters.containsKey("INVERT")) {
            this.parameters.put("INVERT", Float.valueOf(0.0f));
        }
    }
}
