/*
 * Collects the cloud resource IDs that a project references, either from a live HVETimeLine or
 * from the persisted HVEDataProject form, and also lists file names of local template effects. For
 * the timeline form, one private collector per lane family (audio, sticker and text, video,
 * project effects) walks lanes, assets and effects. The public method concatenates their lists.
 * The timeline collectors skip asset and effect IDs that are empty or contain "-", but canvas,
 * word-style and material-info IDs get only the empty check. The persisted-form overload applies
 * no hyphen check at all. Both ID methods return a sorted, de-duplicated list, and a null input
 * gives an empty list.
 */
package com.huawei.hms.videoeditor.sdk.util;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVETextAnimation;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

@KeepOriginal
public class ProjectUtil {
    private static final String TAG = "ProjectUtil";

    /**
     * 获取音频及其特效的云空间id
     *
     * @param timeLine 工程对象
     * @return 资源id列表
     */
    private static List<String> getAudioAndEffectIdList(HVETimeLine timeLine) {
        // Gathers each audio asset's cloud ID and then its effects' IDs, in lane and asset order;
        // duplicates are kept here and removed by the public caller.
        List<String> resultIdList = new ArrayList<>();
        List<HVEAudioLane> audioLaneList = timeLine.getAllAudioLane();
        for (HVEAudioLane audioLane : audioLaneList) {
            List<HVEAsset> assetList = audioLane.getAssets();
            for (HVEAsset audioAsset : assetList) {
                // A cloud ID containing a hyphen, such as "a-b", is skipped, while "123" is kept.
                if (!TextUtils.isEmpty(audioAsset.getCloudId()) && !audioAsset.getCloudId().contains("-")) {
                    resultIdList.add(audioAsset.getCloudId());
                }
                List<HVEEffect> assetEffectList = audioAsset.getEffects();
                for (HVEEffect hveEffect : assetEffectList) {
                    // The same empty and hyphen rule applies to effect IDs; each effect's options
                    // object is dereferenced directly, so it must be present.
                    if (!TextUtils.isEmpty(hveEffect.getOptions().getEffectId()) && !hveEffect.getOptions().getEffectId().contains("-")) {
                        resultIdList.add(hveEffect.getOptions().getEffectId());
                    }
                }
            }
        }
        return resultIdList;
    }

    /***
     * 获取工程内所有id，包含画布、贴纸、特效、音频等。
     * 含"-"的id不计入。
     *
     * @param timeLine 工程对象
     * @return 资源id列表
     */
    public static List<String> getDataProjectResourceId(HVETimeLine timeLine) {
        List<String> resultIdList = new ArrayList<>();
        // A null timeline is logged as an error and yields an empty, mutable list.
        if (timeLine == null) {
            SmartLog.e(TAG, "input dataProject is null");
            return resultIdList;
        }

        // 音频
        resultIdList.addAll(getAudioAndEffectIdList(timeLine));

        // 贴纸、文字
        resultIdList.addAll(getWordAndEffectIdList(timeLine));

        // 视频、画布
        resultIdList.addAll(getVideoAndEffectIdList(timeLine));

        // 工程的
        resultIdList.addAll(getEffectIdList(timeLine));
        // TreeSet drops duplicates and sorts in natural String order, so ["b", "a", "b"] becomes
        // ["a", "b"] whatever order the collectors ran in. Every add above is guarded by
        // TextUtils.isEmpty, so no null reaches the TreeSet, which would throw on one.
        return new ArrayList<>(new TreeSet<>(resultIdList));
    }

    private static List<String> getEffectIdList(HVETimeLine timeLine) {
        // Project-level effect lanes contribute only their effects' IDs, under the same empty and
        // hyphen rule.
        List<String> resultIdList = new ArrayList<>();
        List<HVEEffectLane> hveEffectLaneList = timeLine.getAllEffectLane();
        for (HVEEffectLane hveEffectLane : hveEffectLaneList) {
            List<HVEEffect> hveEffectList = hveEffectLane.getEffects();
            for (HVEEffect hveEffect : hveEffectList) {
                String effectId = hveEffect.getOptions().getEffectId();
                if(!TextUtils.isEmpty(effectId) && !effectId.contains("-")){
                    resultIdList.add(effectId);
                }
            }
        }
        return resultIdList;
    }

    /**
     * 获取本地模板的素材列表
     *
     * @param videoEditor videoEditor对象
     * @return MaterialList
     */
    public static List<String> getLocalTemplateMaterialList(HuaweiVideoEditor videoEditor) {
        // Unlike the ID methods, this returns the last path segment of each effect's local path,
        // for example "/a/b/fade.zip" gives "fade.zip". It neither de-duplicates nor sorts, and it
        // keeps effect-lane names ahead of transition names.
        List<String> materialList = new ArrayList<>();
        // Both the editor and its timeline must be non-null, otherwise the result is an empty
        // list.
        if (videoEditor == null || videoEditor.getTimeLine() == null) {
            SmartLog.e(TAG, "input editor is null");
            return materialList;
        }
        HVETimeLine timeLine = videoEditor.getTimeLine();
        List<HVEEffectLane> effectLanes = timeLine.getAllEffectLane();
        for (HVEEffectLane effectLane : effectLanes) {
            List<HVEEffect> veEffects = effectLane.getEffects();
            for (HVEEffect veEffect : veEffects) {
                materialList.add(new File(veEffect.getOptions().getEffectPath()).getName());
            }
        }
        // Transition effects are held by video lanes rather than by assets, so they are read in a
        // second pass.
        List<HVEVideoLane> videoLanes = timeLine.getAllVideoLane();
        for (HVEVideoLane videoLane : videoLanes) {
            List<HVEEffect> transEffects = videoLane.getTransitionEffects();
            for (HVEEffect transEffect : transEffects) {
                materialList.add(new File(transEffect.getOptions().getEffectPath()).getName());
            }
        }
        return materialList;
    }

    //视频、画布及特效
    private static List<String> getVideoAndEffectIdList(HVETimeLine timeLine) {
        // For each video lane, this adds asset cloud IDs, canvas IDs and asset effect IDs, then
        // the lane's transition effect IDs after all of its assets.
        List<String> resultIdList = new ArrayList<>();
        List<HVEVideoLane> videoLaneList = timeLine.getAllVideoLane();
        for (HVEVideoLane videoLane : videoLaneList) {
            List<HVEAsset> assetList = videoLane.getAssets();
            for (HVEAsset asset : assetList) {
                if (!TextUtils.isEmpty(asset.getCloudId()) && !asset.getCloudId().contains("-")) {
                    resultIdList.add(asset.getCloudId());
                }
                // Only visible assets carry a canvas, and its ID gets the empty check but no
                // hyphen check.
                if(asset instanceof HVEVisibleAsset){
                    HVECanvas canvas =  ((HVEVisibleAsset) asset).getCanvas();
                    if(canvas != null && !TextUtils.isEmpty(canvas.getCloudId())){
                        resultIdList.add(canvas.getCloudId());
                    }
                }
                List<HVEEffect> assetEffectList = asset.getEffects();
                for (HVEEffect hveEffect : assetEffectList) {
                    if (!TextUtils.isEmpty(hveEffect.getOptions().getEffectId()) && !hveEffect.getOptions().getEffectId().contains("-")) {
                        resultIdList.add(hveEffect.getOptions().getEffectId());
                    }
                }
            }
            List<HVEEffect> transEffects = videoLane.getTransitionEffects();
            for (HVEEffect hveEffect : transEffects) {
                if (!TextUtils.isEmpty(hveEffect.getOptions().getEffectId()) && !hveEffect.getOptions().getEffectId().contains("-")) {
                    resultIdList.add(hveEffect.getOptions().getEffectId());
                }
            }
        }
        return resultIdList;
    }

    //贴纸、文字及特效
    private static List<String> getWordAndEffectIdList(HVETimeLine timeLine) {
        List<String> resultIdList = new ArrayList<>();
        // Regular sticker lanes and the tail, animation-tail and cover lanes (each only when
        // present) are merged into one list, so a single loop scans them all.
        List<HVEStickerLane> stickerLaneList = new ArrayList<>();
        stickerLaneList.addAll(timeLine.getAllStickerLane());
        if(timeLine.getStickerTailLane() != null){
            stickerLaneList.add(timeLine.getStickerTailLane());
        }
        if(timeLine.getStickerAnimationTailLane() != null){
            stickerLaneList.add(timeLine.getStickerAnimationTailLane());
        }
        if(timeLine.getStickerCoverLane() != null){
            stickerLaneList.add(timeLine.getStickerCoverLane());
        }
        for (HVEStickerLane stickerLane : stickerLaneList) {
            List<HVEAsset> assetList = stickerLane.getAssets();
            for (HVEAsset asset : assetList) {
                if (!TextUtils.isEmpty(asset.getCloudId()) && !asset.getCloudId().contains("-")) {
                    resultIdList.add(asset.getCloudId());
                }
                // Word assets add further IDs from the style, bubble, template and flower material
                // infos and from each text animation's material info; none of these is checked for
                // a hyphen.
                if(asset instanceof HVEWordAsset){
                    HVEWordAsset wordAsset = (HVEWordAsset) asset;
                    HVEWordStyle wordStyle = wordAsset.getWordStyle();
                    if(wordStyle != null && !TextUtils.isEmpty(wordStyle.getCloudId())){
                        resultIdList.add(wordStyle.getCloudId());
                    }
                    if(wordAsset.getBubbleMaterialInfo() != null && !TextUtils.isEmpty(wordAsset.getBubbleMaterialInfo().cloudId)){
                        resultIdList.add(wordAsset.getBubbleMaterialInfo().cloudId);
                    }
                    if(wordAsset.getTemplateMaterialInfo() != null && !TextUtils.isEmpty(wordAsset.getTemplateMaterialInfo().cloudId)){
                        resultIdList.add(wordAsset.getTemplateMaterialInfo().cloudId);
                    }
                    if(wordAsset.getFlowerMaterialInfo() != null && !TextUtils.isEmpty(wordAsset.getFlowerMaterialInfo().cloudId)){
                        resultIdList.add(wordAsset.getFlowerMaterialInfo().cloudId);
                    }
                    List<HVETextAnimation> textAnimationList =  wordAsset.getTextAnimations();
                    for(HVETextAnimation textAnimation: textAnimationList){
                        if(textAnimation.getMaterialInfo() != null && !TextUtils.isEmpty(textAnimation.getMaterialInfo().cloudId)){
                            resultIdList.add(textAnimation.getMaterialInfo().cloudId);
                        }
                    }
                }
                // The two instanceof checks are independent, so an asset that matches both
                // contributes IDs from both blocks.
                if(asset instanceof HVEVisibleAsset){
                    HVECanvas canvas = ((HVEVisibleAsset) asset).getCanvas();
                    if(canvas != null && !TextUtils.isEmpty(canvas.getCloudId())){
                        resultIdList.add(canvas.getCloudId());
                    }
                }
                List<HVEEffect> assetEffectList = asset.getEffects();
                for (HVEEffect hveEffect : assetEffectList) {
                    if (!TextUtils.isEmpty(hveEffect.getOptions().getEffectId()) && !hveEffect.getOptions().getEffectId().contains("-")) {
                        resultIdList.add(hveEffect.getOptions().getEffectId());
                    }
                }
            }
        }
        return resultIdList;
    }



    /***
     * 获取工程内所有id，包含画布、贴纸、特效、音频等。
     *
     * @param dataProject 工程对象
     * @return 资源id列表
     */
    public static List<String> getDataProjectResourceId(HVEDataProject dataProject) {
        // The persisted-form overload checks IDs only for emptiness, so IDs containing "-" are
        // kept here.
        List<String> resultIdList = new ArrayList<>();
        if (dataProject == null) {
            SmartLog.e(TAG, "input dataProject is null");
            return resultIdList;
        }

        // The list starts empty, so a missing timeline or lane list simply skips the loop.
        List<HVEDataLane> hveDataLaneList = new ArrayList<>();
        HVEDataTimeline dataTimeline = dataProject.getTimeline();
        if (dataTimeline != null && dataTimeline.getAssetLaneList() != null) {
            hveDataLaneList = dataTimeline.getAssetLaneList();
        }
        for (HVEDataLane hveDataLane : hveDataLaneList) {
            if (hveDataLane.getAssetList() != null) {
                for (HVEDataAsset hveDataAsset : hveDataLane.getAssetList()) {
                    // Only the lane's asset and effect lists are null-checked; each asset's effect
                    // list and each effect's options must be present.
                    for (HVEDataEffect hveDataEffect : hveDataAsset.getEffectList()) {
                        if (!TextUtils.isEmpty(hveDataEffect.getOptions().getEffectId())) {
                            resultIdList.add(hveDataEffect.getOptions().getEffectId());
                        }
                    }
                    // The asset-level IDs are collected in this order: cloud, style, enter, leave
                    // and loop animation, bubble, flower, template, then canvas.
                    if (!TextUtils.isEmpty(hveDataAsset.getCloudId())) {
                        resultIdList.add(hveDataAsset.getCloudId());
                    }
                    if (hveDataAsset.getStyle() != null && !TextUtils.isEmpty(hveDataAsset.getStyle().getCloudId())) {
                        resultIdList.add(hveDataAsset.getStyle().getCloudId());
                    }
                    if (!TextUtils.isEmpty(hveDataAsset.getEnterAnimationCloudId())) {
                        resultIdList.add(hveDataAsset.getEnterAnimationCloudId());
                    }
                    if (!TextUtils.isEmpty(hveDataAsset.getLeaveAnimationCloudId())) {
                        resultIdList.add(hveDataAsset.getLeaveAnimationCloudId());
                    }
                    if (!TextUtils.isEmpty(hveDataAsset.getLoopAnimationCloudId())) {
                        resultIdList.add(hveDataAsset.getLoopAnimationCloudId());
                    }
                    if (!TextUtils.isEmpty(hveDataAsset.getBubbleCloudId())) {
                        resultIdList.add(hveDataAsset.getBubbleCloudId());
                    }
                    if (!TextUtils.isEmpty(hveDataAsset.getFlowerCloudId())) {
                        resultIdList.add(hveDataAsset.getFlowerCloudId());
                    }
                    if (!TextUtils.isEmpty(hveDataAsset.getTemplateCloudId())) {
                        resultIdList.add(hveDataAsset.getTemplateCloudId());
                    }
                    if (hveDataAsset.getCanvas() != null && !TextUtils.isEmpty(hveDataAsset.getCanvas().getCloudId())) {
                        resultIdList.add(hveDataAsset.getCanvas().getCloudId());
                    }
                }
            }
            // These are effects attached to the asset lane itself, as opposed to the separate
            // effect lanes read below.
            if (hveDataLane.getEffectList() != null) {
                for (HVEDataEffect hveDataEffect : hveDataLane.getEffectList()) {
                    if (!TextUtils.isEmpty(hveDataEffect.getOptions().getEffectId())) {
                        resultIdList.add(hveDataEffect.getOptions().getEffectId());
                    }
                }
            }
        }
        // This second pass reads the timeline's separate effect lanes; a null timeline skips it,
        // and any lane whose effect list is null is passed over.
        HVEDataTimeline hveDataTimeline = dataProject.getTimeline();
        List<HVEDataLane> effectLaneList = null;
        if (hveDataTimeline != null){
            effectLaneList = hveDataTimeline.getEffectLaneList();
        }
        if (hveDataTimeline != null && effectLaneList != null) {
            for (HVEDataLane hveEffectLane : effectLaneList) {
                List<HVEDataEffect> hveEffectList = hveEffectLane.getEffectList();
                if (hveEffectList == null) {
                    continue;
                }
                for (HVEDataEffect hveEffect : hveEffectList) {
                    if(!TextUtils.isEmpty(hveEffect.getOptions().getEffectId())){
                        resultIdList.add(hveEffect.getOptions().getEffectId());
                    }
                }
            }
        }
        // The same sort and de-duplication as the timeline overload, so the result order does not
        // depend on traversal order.
        return new ArrayList<>(new TreeSet<>(resultIdList));
    }
}
