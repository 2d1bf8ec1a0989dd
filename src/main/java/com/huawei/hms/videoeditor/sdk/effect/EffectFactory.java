/*
 * Builds the effect object for a set of options, choosing its class from the effect name. A name
 * that holds the marker sequence and starts with "CustomFilter" gives a color filter, and each
 * fixed name in the switch maps to one built-in class. Any other name is resolved from the
 * material folder at the effect path: first as a combined effect, then as a scriptable effect
 * whose config.json declares the scriptable format. A scriptable effect is then rebuilt as a more
 * specific class chosen by its effect type. Null comes back when the options or name are missing
 * or no material matches.
 */
package com.huawei.hms.videoeditor.sdk.effect;

import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.apk.support.GsonOption;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.impl.BeautyEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ColorAdjustEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ColorFilterEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.CombinedEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.CombinedEffectBean;
import com.huawei.hms.videoeditor.sdk.effect.impl.FaceMosaicEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.FacePrivacyEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.FaceReenactEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.FaceSmileEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ScriptableFilterEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ScriptableMaskEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SegmentationEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.StereoAlbumEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.VideoStabilizationEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffectConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.render.ZoomTransitionEffect;
import com.huawei.hms.videoeditor.sdk.render.EffectMaterialAnalyzer;
import com.huawei.hms.videoeditor.sdk.render.TransitionEffect;
import com.huawei.hms.videoeditor.sdk.render.EffectConfigParser;
import com.huawei.hms.videoeditor.sdk.render.AdjustIntensityEffect;
import com.huawei.hms.videoeditor.sdk.render.RotateTransitionEffect;
import com.huawei.hms.videoeditor.sdk.render.HumanTrackingEffect;
import com.huawei.hms.videoeditor.sdk.render.SimpleTransitionEffect;
import com.huawei.hms.videoeditor.sdk.render.OilPaintingEffect;
import com.huawei.hms.videoeditor.sdk.render.PropertyHelper;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.ChromaKeyEffect;
import com.huawei.hms.videoeditor.sdk.render.FaceBeautyEffect;
import com.huawei.hms.videoeditor.sdk.render.WaterWalkEffect;
import com.huawei.hms.videoeditor.sdk.render.StickerAnimationEffect;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Holds no state; each call that succeeds constructs a new effect with the given editor reference
 * and options.
 */
public final class EffectFactory {
    public static HVEEffect createEffect(
        WeakReference<HuaweiVideoEditor> weakEditor
        ,HVEEffect.Options opts) {
        // Both checks come before any use of the name, since contains and switch on a null name
        // would throw; the caller gets null and only a log line.
        if (opts == null || opts.getEffectName() == null) {
            SmartLog.e("EffectFactory", "create opts is null");
            return null;
        }

        String effectName = opts.getEffectName();
        // Both tests must pass, and they run before the switch, so such names never reach the path
        // lookup in the default branch: "CustomFilter" is exactly 12 characters, so "CustomFilter"
        // plus the marker plus any suffix becomes a ColorFilterEffect.
        if (effectName.contains("#@$%{}#@$%")
            && StringUtil.substring(effectName, 0, 12)
            .equals("CustomFilter")) {
            return new ColorFilterEffect(weakEditor, opts);
        }

        HVEEffect effect;
        // Matching is exact and case-sensitive, so "beauty" gives BeautyEffect while "FaceBeauty"
        // gives FaceBeautyEffect, and "faceBeauty" falls to the default branch.
        switch (opts.getEffectName()) {
            case "transition":
                effect = new SimpleTransitionEffect(weakEditor, opts);
                break;
            case "zoomtransition":
                effect = new ZoomTransitionEffect(weakEditor, opts);
                break;
            case "rotatetransition":
                effect = new RotateTransitionEffect(weakEditor, opts);
                break;
            case "waterWalk":
                effect = new WaterWalkEffect(weakEditor, opts);
                break;
            case "beauty":
                effect = new BeautyEffect(weakEditor, opts);
                break;
            case "faceReenact":
                effect = new FaceReenactEffect(weakEditor, opts);
                break;
            case "faceMosaic":
                effect = new FaceMosaicEffect(weakEditor, opts);
                break;
            case "facePrivacy":
                effect = new FacePrivacyEffect(weakEditor, opts);
                break;
            case "stereoAlbum":
                effect = new StereoAlbumEffect(weakEditor, opts);
                break;
            case "segmentation":
                effect = new SegmentationEffect(weakEditor, opts);
                break;
            case "oilPainting":
                effect = new OilPaintingEffect(weakEditor, opts);
                break;
            case "stabilization":
                effect = new VideoStabilizationEffect(weakEditor, opts);
                break;
            case "faceSmile":
                effect = new FaceSmileEffect(weakEditor, opts);
                break;
            case "FaceBeauty":
                effect = new FaceBeautyEffect(weakEditor, opts);
                break;
            case "ColorAdjust":
                effect = new ColorAdjustEffect(weakEditor, opts);
                break;
            case "humanTracking":
                effect = new HumanTrackingEffect(weakEditor, opts);
                break;
            default:
                // Unknown names are resolved from the material at the effect path:
                // combined effects first, then scriptable effects.
                String path = opts.getEffectPath();
                boolean defaultEffect;
                EffectMaterialAnalyzer analyzer = EffectMaterialAnalyzer.create(path);
                // The first test for a combined effect: the analyzer must exist for the path and
                // must report material.
                defaultEffect = analyzer != null && analyzer.getMaterial() != null;

                if (!defaultEffect) {
                    // Only tried when the analyzer found nothing; the file check comes first so
                    // parsing is never attempted on an absent effect.json, and the parse uses the
                    // default features with the BigDecimal option cleared, succeeding only on a
                    // non-null result.
                    defaultEffect = new File(path, "effect.json").exists()
                        && EffectConfigParser.parseJsonFile(PropertyHelper.getProperty(path, "/effect.json")
                        , CombinedEffectBean.class
                        , ComplainJsonSerializer.DEFAULT_FEATURES & ~GsonOption.UseBigDecimal.mask) != null;
                }

                if (defaultEffect) {
                    effect = new CombinedEffect(weakEditor, opts);
                } else {
                    ScriptableEffectConfig config;
                    String effectPath = opts.getEffectPath();
                    // The same flag is reused, now meaning "scriptable config present and valid".
                    defaultEffect = new File(effectPath, "config.json").exists();
                    if (defaultEffect) {
                        config = EffectConfigParser.parseEffectConfig(effectPath + "/config.json");
                        // Putting the literal first means a null tarballFormat simply fails the
                        // test instead of throwing.
                        defaultEffect = config != null && "scriptable".equals(config.tarballFormat);
                    } else {
                        defaultEffect = false;
                    }

                    if (defaultEffect) {
                        // This instance is built only to read its effect type; for each listed
                        // type a new instance of the specific class is returned instead, while any
                        // other type keeps this ScriptableEffect and leaves through the break.
                        effect = new ScriptableEffect(weakEditor, opts);
                        // Both transition types map to the same TransitionEffect class.
                        if (effect.getEffectType() == HVEEffect.HVEEffectType.TRANSITION
                            || effect.getEffectType() == HVEEffect.HVEEffectType.TRANSITION_NORMAL) {
                            return new TransitionEffect(weakEditor, opts);
                        } else if (effect.getEffectType() == HVEEffect.HVEEffectType.STICKER_ANIMATION) {
                            return new StickerAnimationEffect(weakEditor, opts);
                        } else if (effect.getEffectType() == HVEEffect.HVEEffectType.FILTER) {
                            return new ScriptableFilterEffect(weakEditor, opts);
                        } else if (effect.getEffectType() == HVEEffect.HVEEffectType.ADJUST) {
                            return new AdjustIntensityEffect(weakEditor, opts);
                        } else if (effect.getEffectType() == HVEEffect.HVEEffectType.MASK) {
                            return new ScriptableMaskEffect(weakEditor, opts);
                        } else if (effect.getEffectType() == HVEEffect.HVEEffectType.CHROMAKEY) {
                            return new ChromaKeyEffect(weakEditor, opts);
                        }
                    } else {
                        // Reached when neither material, effect.json nor a scriptable config.json
                        // matched; the name is logged and null is returned.
                        SmartLog.e("EffectFactory", StringBuilders.create("name:[")
                            .append(opts.getEffectName()).append("]").toString());
                        effect = null;
                    }
                }
                break;
        }

        return effect;
    }
}
