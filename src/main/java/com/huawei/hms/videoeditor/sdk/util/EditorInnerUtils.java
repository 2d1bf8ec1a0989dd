/*
 * Static queries over an HVETimeLine's lanes. They collect or detect AI and filter effects on
 * video-lane assets and effect lanes, pick the effect-lane effects active at a timestamp for an
 * affect index or a global type, and count video lanes that hold video assets. Other methods
 * resolve the render handler and render manager through a weak editor reference, read lane 0's
 * color space and probe for audio. isSingleVideoNoChanged chains isOnlyMainLane, isAssetNoChanged
 * and isEditNoChanged over the asset's draft form to decide whether the project is one untouched
 * video on lane 0. Most methods return null, an empty list, false, 0 or 1 on a null timeline
 * rather than throwing.
 */
package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.common.utils.ColorSpaceHelper;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditAbility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@KeepOriginal
public class EditorInnerUtils {

    /**
     * Property key read from asset properties. isOneVideoEditor treats the value "true" as marking
     * a scale/rotation preview asset, and isEditNoChanged looks at this key when it checks whether
     * the asset has a single property.
     */
    public static final String PREVIEW_ASSET_IS_SCALE_ROTATION = "preview_asset_is_scale_rotation";

    private static final String TAG = "EditorInnerUtils";

    private static final float STICKER_LANE_OVERLAY_WEIGHT = 0.3f;

    private static final float AUDIO_LANE_OVERLAY_WEIGHT = 1.0f;

    private static final float VIDEO_LANE_OVERLAY_WEIGHT = 1.0f;

    /**
     * When timeline has available assets or effects, can call this function.
     *
     * @return Return AI type list of assets or effects.
     */
    @KeepOriginal
    public static List<HVEEffect.HVEEffectType> aiEffectList(HVETimeLine timeLine) {
        // A null timeline yields null, not an empty list, so callers must null-check the result.
        if (timeLine == null) {
            return null;
        }
        // Duplicates are kept: two assets carrying the same AI effect type add that type twice.
        // Types from video-lane assets come first, then those from effect lanes.
        List<HVEEffect.HVEEffectType> aiEffectList = new ArrayList<HVEEffect.HVEEffectType>();
        // video lane
        HVEVideoLane videoLane;
        HVEAsset assetData;
        List<HVEEffect> effectList;
        HVEEffect effectData;
        for (Iterator<HVEVideoLane> itVideo = timeLine.getAllVideoLane().iterator(); itVideo
            .hasNext(); ) {
            videoLane = itVideo.next();
            for (Iterator<HVEAsset> itAsset = videoLane.getAssets().iterator(); itAsset.hasNext();
                ) {
                assetData = itAsset.next();
                effectList = assetData.getEffects();
                // Only effects attached directly to assets on video lanes are read here; audio and
                // sticker lanes are not scanned.
                for (int j = 0; j < effectList.size(); j++) {
                    effectData = effectList.get(j);
                    if (effectData.isAiEffect()) {
                        aiEffectList.add(effectData.getEffectType());
                    }
                }
            }
        }

        // effect lane
        HVEEffectLane effectLane;
        for (Iterator<HVEEffectLane> itEffect = timeLine.getAllEffectLane().iterator();
            itEffect.hasNext(); ) {
            effectLane = itEffect.next();
            for (Iterator<HVEEffect> it = effectLane.getEffects().iterator(); it.hasNext(); ) {
                effectData = it.next();
                if (effectData.isAiEffect()) {
                    aiEffectList.add(effectData.getEffectType());
                }
            }
        }

        return aiEffectList;
    }

    /**
     * Despite the AI naming, this collects every FILTER-type effect whether or not isAiEffect is
     * set. It returns the effect objects themselves, in lane order: video-lane assets first, then
     * effect lanes.
     */
    @KeepOriginal
    public static List<HVEEffect> getAIFilterList(HVETimeLine timeLine) {
        if (timeLine == null) {
            return null;
        }
        List<HVEEffect> aiEffectList = new ArrayList<>();
        HVEVideoLane videoLane;
        HVEAsset assetData;
        List<HVEEffect> effectList;
        HVEEffect effectData;
        for (Iterator<HVEVideoLane> itVideo = timeLine.getAllVideoLane().iterator();
            itVideo.hasNext(); ) {
            videoLane = itVideo.next();
            for (Iterator<HVEAsset> itAsset = videoLane.getAssets().iterator(); itAsset.hasNext();
                ) {
                assetData = itAsset.next();
                effectList = assetData.getEffects();
                for (int j = 0; j < effectList.size(); j++) {
                    effectData = effectList.get(j);
                    if (effectData.getEffectType() == HVEEffect.HVEEffectType.FILTER) {
                        aiEffectList.add(effectData);
                    }
                }
            }
        }

        // effect lane
        HVEEffectLane effectLane;
        for (Iterator<HVEEffectLane> itEffect = timeLine.getAllEffectLane().iterator();
            itEffect.hasNext(); ) {
            effectLane = itEffect.next();
            for (Iterator<HVEEffect> it = effectLane.getEffects().iterator(); it.hasNext(); ) {
                effectData = it.next();
                if (effectData.getEffectType() == HVEEffect.HVEEffectType.FILTER) {
                    aiEffectList.add(effectData);
                }
            }
        }
        return aiEffectList;
    }

    /**
     * Counts the video lanes that hold at least one HVEVideoAsset; it does not measure how many
     * assets overlap in time. Example: three lanes where lanes 0 and 2 hold videos and lane 1 only
     * images gives 2.
     */
    public static int getMaxVideoAssetSizeAtSameTime(HVETimeLine hveTimeLine) {
        if (hveTimeLine == null) {
            return 0;
        }

        int track = 0;
        for (HVEVideoLane videoLane : hveTimeLine.getAllVideoLane()) {
            List<HVEAsset> tempVideoList = videoLane.getAssets();
            // A lane whose asset list is null is skipped rather than failing the whole count.
            if (null == tempVideoList) {
                continue;
            }
            boolean isExistVideoAsset = false;
            for (HVEAsset asset : tempVideoList) {
                if (asset instanceof HVEVideoAsset) {
                    isExistVideoAsset = true;
                    break;
                }
            }
            if (isExistVideoAsset) {
                track++;
            }
        }
        return track;
    }

    /**
     * Each link in the chain from weak reference to editor to render thread to handler may be
     * absent, and any missing link gives null. This includes a weak reference already cleared
     * because the editor was released.
     */
    public static RenderThread.RenderHandler getRenderHandler(WeakReference<HuaweiVideoEditor> weakEditor) {
        if (weakEditor == null) {
            return null;
        }
        HuaweiVideoEditor hveEditor = weakEditor.get();
        if (hveEditor == null) {
            return null;
        }
        RenderThread renderThread = hveEditor.getRenderThread();
        if (renderThread == null) {
            return null;
        }

        return renderThread.getHandler();
    }

    /**
     * Same null chain as getRenderHandler, but it logs a warning at each failure. The manager is
     * returned as the editor gives it, which may itself be null.
     */
    public static RenderManager getRenderManager(WeakReference<HuaweiVideoEditor> weakEditor) {
        if (weakEditor == null) {
            SmartLog.w(TAG, "weak editor is null");
            return null;
        }
        HuaweiVideoEditor hveEditor = weakEditor.get();
        if (hveEditor == null) {
            SmartLog.w(TAG, "editor is null");
            return null;
        }
        return hveEditor.getRenderManager();
    }

    /**
     * getSingleVideoAsset
     * <p>
     * note: 只考虑了第一条轨道第一个资源
     *
     * @return HVEVideoAsset
     */
    @KeepOriginal
    public static HVEVideoAsset getSingleVideoAsset(HuaweiVideoEditor editor) {
        // A null editor throws here, because only the timeline and the lane are null-checked.
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        // Lane 0 is treated as the main lane; assets on other video lanes do not affect the
        // result.
        HVELane videoLane = timeLine.getVideoLane(0);
        if (videoLane == null) {
            return null;
        }
        if (ArrayUtil.isEmpty(videoLane.getAssets())) {
            return null;
        }
        // More than one asset on lane 0 gives null, so a non-null result means lane 0 holds
        // exactly that one video asset.
        if (videoLane.getAssets().size() > 1) {
            return null;
        }

        HVEAsset asset = videoLane.getAssets().get(0);
        if (!(asset instanceof HVEVideoAsset)) {
            return null;
        }
        HVEVideoAsset videoAsset = (HVEVideoAsset) asset;
        return videoAsset;
    }

    /**
     * Color space of the first video asset on the main lane, 1 when none is found.
     */
    public static int getTimelineColorSpace(HVETimeLine hveTimeLine) {
        if (hveTimeLine == null) {
            return 1;
        }
        List<HVEVideoLane> videoLanes = hveTimeLine.getAllVideoLane();
        // A null timeline or one with no video lanes falls back to 1.
        if (videoLanes.size() == 0) {
            return 1;
        }
        List<HVEAsset> assets = videoLanes.get(0).getAssets();
        // The loop stops at the first video asset on lane 0, passing over any image assets before
        // it. A positive value from ColorSpaceHelper is returned; otherwise the break skips later
        // videos and 1 is returned.
        for (HVEAsset mAssets : assets) {
            if (mAssets instanceof HVEVideoAsset) {
                int colorSpace = ColorSpaceHelper.getVideoColorSpace(mAssets.getPath());
                if (colorSpace > 0) {
                    return colorSpace;
                }
                break;
            }
        }
        return 1;
    }

    /**
     * 根据索引获取该频道所有应该生效的特效
     */
    public static List<HVEEffect> getVisibleEffectList(HVETimeLine timeLine, long timeStamp, int affectIndex) {
        if (timeLine == null) {
            return Collections.emptyList();
        }
        List<HVEEffectLane> effectLaneList = timeLine.getAllEffectLane();
        List<HVEEffect> result = new ArrayList<>();
        for (HVEEffectLane effectLane : effectLaneList) {
            List<HVEEffect> effectList = effectLane.getEffects();
            for (HVEEffect effect : effectList) {
                // Global effects are left to getVisibleGlobalEffectList, so here they are skipped
                // even when their affect index matches.
                if (effect.getAffectIndex() != affectIndex || effect.isGlobalAffect()) {
                    continue;
                }
                // The end time is exclusive, except for the effect whose index equals the last
                // position in its lane, where it is inclusive. Example: an effect spanning 0 to
                // 1000 matches at timeStamp 1000 when it has index 2 of three effects, but not
                // when it has index 1.
                if ((effect.getIndex() != effectList.size() - 1 && (timeStamp < effect.getStartTime()
                        || timeStamp >= effect.getEndTime())) || (effect.getIndex() == effectList.size() - 1
                        && (timeStamp < effect.getStartTime() || timeStamp > effect.getEndTime()))) {
                    continue;
                }
                result.add(effect);
            }
        }
        return result;
    }

    /**
     * Counterpart of getVisibleEffectList for global effects. It keeps effects of the given type
     * that are flagged global and cover timeStamp, with the same exclusive end except for the
     * last-index effect. The affect index plays no part here.
     */
    public static List<HVEEffect> getVisibleGlobalEffectList(HVETimeLine timeLine, long timeStamp,
                                                             HVEEffect.HVEEffectType effectType) {
        if (timeLine == null) {
            return Collections.emptyList();
        }
        List<HVEEffectLane> effectLaneList = timeLine.getAllEffectLane();
        List<HVEEffect> result = new ArrayList<>();
        for (HVEEffectLane effectLane : effectLaneList) {
            List<HVEEffect> effectList = effectLane.getEffects();
            for (HVEEffect effect : effectList) {
                if (effect.getEffectType() != effectType) {
                    continue;
                }
                if (effect.isGlobalAffect() && ((effect.getIndex() != effectList.size() - 1 &&
                        (timeStamp >= effect.getStartTime() && timeStamp < effect.getEndTime())) || (
                        effect.getIndex() == effectList.size() - 1
                                && (timeStamp >= effect.getStartTime() && timeStamp <= effect.getEndTime())))) {
                    result.add(effect);
                }
            }
        }
        return result;
    }

    /**
     * 根据索引获取该频道所有应该生效的特效
     */
    public static List<HVEEffect> getVisibleEffectList(HVETimeLine timeLine, int affectIndex) {
        if (timeLine == null) {
            return Collections.emptyList();
        }
        // This overload ignores time and the global flag: every effect-lane effect whose affect
        // index matches is returned, global ones included.
        List<HVEEffectLane> effectLaneList = timeLine.getAllEffectLane();
        List<HVEEffect> result = new ArrayList<>();
        for (HVEEffectLane effectLane : effectLaneList) {
            List<HVEEffect> effectList = effectLane.getEffects();
            for (HVEEffect effect : effectList) {
                if (effect.getAffectIndex() != affectIndex) {
                    continue;
                }
                result.add(effect);
            }
        }
        return result;
    }

    /**
     * Whether the asset is unchanged
     */
    @KeepOriginal
    private static boolean isAssetNoChanged(HVETimeLine hveTimeLine) {
        if (hveTimeLine == null) {
            return false;
        }
        // Same single-video check as getSingleVideoAsset, answered as false instead of null.
        HVELane videoLane = hveTimeLine.getVideoLane(0);
        if (videoLane == null) {
            return false;
        }
        if (ArrayUtil.isEmpty(videoLane.getAssets())) {
            return false;
        }
        if (videoLane.getAssets().size() > 1) {
            return false;
        }

        HVEAsset asset = videoLane.getAssets().get(0);
        if (!(asset instanceof HVEVideoAsset)) {
            return false;
        }

        // All checks below run on the draft form of the asset, so every field read comes from
        // HVEDataAsset.
        HVEDataAsset draftAsset = asset.convertToDraft();

        // Each flag below is true when any of the fields it reads departs from the default written
        // beside it. The method returns true only when every flag is false, so which flag a field
        // is grouped under does not change the answer.
        boolean audioContain = !(draftAsset.getVoiceType() == 0 && draftAsset.getAudioType() == 0
                && draftAsset.getSoundType() == 0.0f);
        boolean containEffect = !ArrayUtil.isEmpty(draftAsset.getEffectList())
                || !ArrayUtil.isEmpty(draftAsset.getFootPrintList()) || !ArrayUtil.isEmpty(
                draftAsset.getEffectList());
        boolean containMotion = !(draftAsset.getBlendMode() == 0
                && draftAsset.getEnterAnimationDuration() == 0 && (draftAsset.getFadeInTime() == 0));
        boolean containFadeOut = !(draftAsset.getFadeOutTime() == 0) || draftAsset.isMirror();
        boolean containAnimate = draftAsset.isVideoReverse() || draftAsset.getLeaveAnimationDuration() != 0
                || draftAsset.getLoopAnimationDuration() != 0;
        boolean hasSpeed = !(draftAsset.getOpacity() == 1.0f) || draftAsset.getRotation() != 0
                || draftAsset.getSpeed() != 1.0f;
        // True unless vertical mirroring is off, the volume is 1 or 0 or the asset is muted, and
        // the canvas equals the solid color built from (0, 0, 0, 255).
        boolean hasCanvasChange = !(!(draftAsset.isVerticalMirror()) && (draftAsset.getVolume() == 1.0f
                || draftAsset.getVolume() == 0.0f || draftAsset.getMuteState())
                && draftAsset.getCanvas().equals(new HVECanvas(new HVEColor(0.0f, 0.0f, 0.0f, 255.0f))));
        // Folds in isEditNoChanged, so a changed position, size, cut or property map also counts
        // as a change.
        boolean curveSpeed = (draftAsset.getCurveName() != null && !ArrayUtil.isEmpty(
                draftAsset.getSpeedPoints())) || !isEditNoChanged(draftAsset);
        return !audioContain && !containEffect && !containMotion && !containFadeOut && !containAnimate
                && !hasSpeed && !hasCanvasChange && !curveSpeed;
    }

    /**
     * Whether there is any audio among all the assets in the entire lane
     */
    public static boolean isAudioExistedAmongAllAssets(HVETimeLine hveTimeLine) {
        if (hveTimeLine == null) {
            return false;
        }
        // With no video lanes the answer is false even if audio lanes hold assets, because this
        // return comes before the audio-lane scan.
        List<HVEVideoLane> videoLanes = hveTimeLine.getAllVideoLane();
        if (videoLanes.isEmpty()) {
            return false;
        }
        // Any audio lane holding an asset gives true without probing any file.
        for (HVEAudioLane audioLane : hveTimeLine.getAllAudioLane()) {
            if (audioLane.getAssets().size() > 0) {
                return true;
            }
        }
        for (HVEVideoLane videoLane : videoLanes) {
            // Muted video lanes are skipped. For the rest, each asset's file is probed, and a
            // verificationAudio result of 0 counts as audio present.
            if (videoLane.getMuteState()) {
                continue;
            }
            for (HVEAsset videoAsset : videoLane.getAssets()) {
                int value = CodecUtil.verificationAudio(videoAsset.getPath());
                if (value == 0) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Whether the timeline contains any AI effect
     */
    @KeepOriginal
    public static boolean isContainsAiEffect(HVETimeLine hveTimeLine) {
        // Same traversal as aiEffectList, but it returns on the first AI effect found instead of
        // collecting them.
        if (hveTimeLine == null) {
            return false;
        }

        HVELane videoLane;
        HVEAsset assetData;
        List<HVEEffect> effectList;
        HVEEffect effectData;
        for (Iterator<HVEVideoLane> itVideo = hveTimeLine.getAllVideoLane().iterator();
            itVideo.hasNext(); ) {
            videoLane = itVideo.next();
            for (Iterator<HVEAsset> itAsset = videoLane.getAssets().iterator(); itAsset.hasNext();
                ) {
                assetData = itAsset.next();
                effectList = assetData.getEffects();
                for (int j = 0; j < effectList.size(); j++) {
                    effectData = effectList.get(j);
                    if (effectData.isAiEffect()) {
                        return true;
                    }
                }
            }
        }

        HVEEffectLane effectLane;
        for (Iterator<HVEEffectLane> itEffect = hveTimeLine.getAllEffectLane().iterator();
            itEffect.hasNext(); ) {
            effectLane = itEffect.next();
            for (Iterator<HVEEffect> it = effectLane.getEffects().iterator(); it.hasNext(); ) {
                effectData = it.next();
                if (effectData.isAiEffect()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isContainsBeautyEffect(HVETimeLine hveTimeLine) {
        if (hveTimeLine == null) {
            return false;
        }

        // Only lane 0 is scanned, unlike the AI checks that cover all video lanes.
        HVELane videoLane = hveTimeLine.getVideoLane(0);
        if (videoLane == null) {
            return false;
        }
        boolean containsBeauty = false;
        for (HVEAsset assetData : videoLane.getAssets()) {
            List<HVEEffect> effectList = assetData.getEffects();
            for (int j = 0; j < effectList.size(); j++) {
                HVEEffect effectData = effectList.get(j);
                if (effectData.getEffectType() == HVEEffect.HVEEffectType.BEAUTY) {
                    containsBeauty = true;
                    // The break leaves only the inner effect loop. Later assets are still visited,
                    // but the result stays true.
                    break;
                }
            }
        }
        return containsBeauty;
    }

    @KeepOriginal
    private static boolean isEditNoChanged(HVEDataAsset asset) {
        // Returns false (counts as edited) when the asset has exactly one property and StringUtil
        // reports the scale/rotation key's value as empty.
        Map<String, String> propertiesMap = asset.getPropertiesMap();
        if (!ArrayUtil.isEmpty(propertiesMap) && propertiesMap.size() == 1 && StringUtil.isEmpty(
            propertiesMap.get(PREVIEW_ASSET_IS_SCALE_ROTATION))) {
            return false;
        }
        // A missing edit ability counts as changed.
        HVEDataEditAbility editAbility = asset.getEditAbility();
        if (editAbility == null) {
            return false;
        }

        // Each flag is set only when the value is present and differs from its default: a centred
        // (0.5, 0.5) position for base and relative position, and full (1, 1) size for base and
        // relative size. A null value counts as unchanged.
        boolean value2 = (editAbility.getBasePosRation() != null)
            && !(editAbility.getBasePosRation().equals(new HVERelativeSize(0.5f, 0.5f)));
        boolean value3 = (editAbility.getBaseRation() != null) && !(editAbility.getBaseRation()
            .equals(new HVERelativeSize(1.0f, 1.0f)));
        boolean value4 = (editAbility.getRelativePosition() != null)
            && !(editAbility.getRelativePosition().equals(new HVERelativeSize(0.5f, 0.5f)));

        boolean value5 = (editAbility.getRelativeSize() != null) && !(editAbility.getRelativeSize()
            .equals(new HVERelativeSize(1.0f, 1.0f)));
        // Any cut attached to the asset counts as a change.
        boolean value6 = (asset.getHVECut() != null);
        return !(value5 || value6 || value2 || value3 || value4);
    }

    /**
     * Whether the first asset on the main lane is not marked as a scale/rotation preview asset
     */
    public static boolean isOneVideoEditor(HVETimeLine hveTimeLine) {
        if (hveTimeLine == null) {
            return false;
        }

        if (ArrayUtil.isEmpty(hveTimeLine.getAllVideoLane())) {
            return false;
        }
        HVELane videoLane = hveTimeLine.getVideoLane(0);
        if (videoLane == null) {
            return false;
        }
        if (ArrayUtil.isEmpty(videoLane.getAssets())) {
            return false;
        }

        // Only the first asset on lane 0 is read. parseBoolean gives false for a missing or
        // non-"true" value, so such an asset makes the method return true.
        HVEAsset videoAsset = videoLane.getAssets().get(0);
        boolean isInvokeScale = Boolean.parseBoolean(videoAsset.getPropertiesVal(PREVIEW_ASSET_IS_SCALE_ROTATION));
        return !isInvokeScale;
    }

    /**
     * Whether the timeline contains only the main lane
     */
    @KeepOriginal
    private static boolean isOnlyMainLane(HVETimeLine hveTimeLine) {
        if (hveTimeLine == null) {
            return false;
        }

        // Video lanes other than index 0 must be empty; lane 0 itself is not inspected here.
        Iterator<HVEVideoLane> itVideo = hveTimeLine.getAllVideoLane().iterator();
        while (itVideo.hasNext()) {
            HVEVideoLane videoLane = itVideo.next();
            if (videoLane.getIndex() != 0) {
                if (!ArrayUtil.isEmpty(videoLane.getAssets())) {
                    return false;
                }
            }
        }

        // Audio, sticker and effect lanes must all be empty as well, and the first non-empty one
        // returns false.
        for (Iterator<HVEAudioLane> itAudio = hveTimeLine.getAllAudioLane().iterator();
            itAudio.hasNext(); ) {
            if (!ArrayUtil.isEmpty(itAudio.next().getAssets())) {
                return false;
            }
        }

        for (Iterator<HVEStickerLane> itSticker = hveTimeLine.getAllStickerLane().iterator();
            itSticker.hasNext(); ) {
            if (!ArrayUtil.isEmpty(itSticker.next().getAssets())) {
                return false;
            }
        }

        for (Iterator<HVEEffectLane> itEffect = hveTimeLine.getAllEffectLane().iterator();
            itEffect.hasNext(); ) {
            if (!ArrayUtil.isEmpty(itEffect.next().getEffects())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the timeline holds only the main lane with a single unchanged video asset
     *
     * @return boolean
     */
    @KeepOriginal
    public static boolean isSingleVideoNoChanged(HVETimeLine hveTimeLine) {
        // isOnlyMainLane runs first, so the draft conversion in isAssetNoChanged happens only for
        // timelines holding nothing besides lane 0.
        if (EditorInnerUtils.isOnlyMainLane(hveTimeLine)) {
            return isAssetNoChanged(hveTimeLine);
        }
        return false;
    }

    /**
     * Returns -1, 0 or 1 by comparing the long start times directly, without subtracting them.
     */
    private static int compareDataAssetByStartTime(HVEDataAsset video1, HVEDataAsset video2) {
        return ((video1.getStartTime() < video2.getStartTime()) ? -1
            : ((video1.getStartTime() == video2.getStartTime()) ? 0 : 1));
    }

    public static List<HVEDataAsset> sortDataAssetByStartTime(List<HVEDataAsset> assetList) {
        // Sorts the given list in place and returns that same list. Collections.sort is stable, so
        // assets with equal start times keep their relative order. A null or unmodifiable list
        // throws.
        Collections.sort(assetList, EditorInnerUtils::compareDataAssetByStartTime);
        return assetList;
    }
}
