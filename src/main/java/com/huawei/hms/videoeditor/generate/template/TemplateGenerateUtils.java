/*
 * Static helpers that prepare template resource lists and work out the minimum SDK version a
 * template needs. Two of them build a new list of TemplateListBean items: one filters by lane type
 * and the other orders by asset start time. getTemplateSupportVersion checks the editable element
 * list and the editor's timeline, and returns "2.0.0" at the first feature that needs it, else
 * "1.0.0". It calls isUseChromakey for each effect it checks, and no state is kept between calls.
 */
package com.huawei.hms.videoeditor.generate.template;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.generate.template.bean.TemplateListBean;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEKeyFrameAbilityAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.HVEKeyFrameAbilityEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;

/**
 * 模板工具
 *
 */
public class TemplateGenerateUtils {
    /**
     * Log tag for the errors logged by these helpers.
     */
    public static final String TAG = "TemplateGenerateUtils";

    /**
     * 去除不可编辑的素材
     *
     * @param origin
     * @return List<TemplateListBean>
     */
    public static List<TemplateListBean> deleteUnEditableResource(List<TemplateListBean> origin) {
        // Builds a new list and leaves origin untouched. Beans whose lane type is 0 are dropped
        // and the rest keep their input order, so lane types [0, 2, 0, 1] keep the second and
        // fourth beans.
        List<TemplateListBean> ret = new ArrayList<>();
        for (TemplateListBean bean : origin) {
            if (bean.getLaneType() != 0) {
                ret.add(bean);
            }
        }
        return ret;
    }

    /**
     * 根据素材的起始时间进行排序
     *
     * @param origin
     * @return List<TemplateListBean>
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<TemplateListBean> getResourceListByTimeOrder(List<TemplateListBean> origin) {
        // A null or empty input is logged and handed back as is, so the caller gets the same
        // reference (or null) rather than a new list.
        if (origin == null || origin.size() <= 0) {
            SmartLog.e(TAG, "getResourceListByTimeOrder input origin is null");
            return origin;
        }

        // 携带素材起始时间的封装
        class TemplateListBeanExt {
            public long assetStartTime;
            public TemplateListBean templateListBean;

            public long getAssetStartTime() {
                return assetStartTime;
            }

            public TemplateListBean getTemplateListBean() {
                return templateListBean;
            }

            public void setTemplateListBean(TemplateListBean templateListBean) {
                this.templateListBean = templateListBean;
            }
        }

        List<TemplateListBeanExt> templateListBeanExtList = new ArrayList<>();

        //1.封装后再排序
        for (TemplateListBean templateListBean : origin) {
            TemplateListBeanExt templateListBeanExt = new TemplateListBeanExt();
            templateListBeanExt.setTemplateListBean(templateListBean);
            // Each bean must have a non-null asset here, since its start time is read directly.
            templateListBeanExt.assetStartTime = templateListBean.getAsset().getStartTime();
            templateListBeanExtList.add(templateListBeanExt);
        }

        //2.排序（无序变有序）
        templateListBeanExtList.sort(Comparator.comparing(TemplateListBeanExt::getAssetStartTime));

        //3.取排序好的数据
        List<TemplateListBean> templateListBeans = new ArrayList<>();
        // The list above was sorted by ascending start time. List.sort is stable, so equal times
        // keep input order: start times 300, 100, 100 come out as the second, third, then first
        // bean.
        for (TemplateListBeanExt ext : templateListBeanExtList) {
            templateListBeans.add(ext.getTemplateListBean());
        }
        return templateListBeans;
    }

    /**
     * 判断当前模版需要的sdk版本
     * 场景一：资源分布在多个轨道时，最小版本需要2.0.0；
     * 场景二：视频轨道素材添加了关键帧或使用了云端画布，最小版本需要2.0.0；
     * 场景三：视频轨道素材使用了抠像能力，最小版本需要2.0.0；
     * 场景四：特效轨道上的特效添加了关键帧或使用了抠像能力，最小版本需要2.0.0；
     *
     * @param editor
     * @param resourceList 模板资源列表
     * @return 模板需要的最小版本号，输入无效时为空
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Optional<String> getTemplateSupportVersion(
            HuaweiVideoEditor editor, List<HVEEditableElement> resourceList) {
        // A null editor, timeline or list gives an empty Optional. An empty resourceList is
        // accepted: it yields no lane orders, so only the timeline scans decide.
        if (editor == null || editor.getTimeLine() == null || resourceList == null) {
            SmartLog.e(TAG, "input videoeditor is null");
            return Optional.empty();
        }

        // 1.场景一：资源分布在多个轨道时，最小兼容版本为2.0.0
        List<Integer> laneOrderList = new ArrayList<>();
        for (HVEEditableElement element : resourceList) {
            laneOrderList.add(element.getLaneOrder());
        }

        // The TreeSet drops duplicate lane orders, and more than one distinct value means
        // resources span several lanes. For example, [1, 1, 3] becomes {1, 3} and returns "2.0.0",
        // while [2, 2] becomes {2} and the checks go on.
        List<Integer> laneOrderListBySort = new ArrayList<>(new TreeSet<>(laneOrderList));
        if (laneOrderListBySort.size() > 1) {
            return Optional.of("2.0.0");
        }

        // 2.场景二：视频轨道素材添加了关键帧或使用了云端画布，最小版本需要2.0.0
        List<HVEVideoLane> videoLanes = editor.getTimeLine().getAllVideoLane();
        // Walks every asset on every video lane and returns at the first match, so later assets
        // and lanes are not examined.
        for (HVEVideoLane videoLane : videoLanes) {
            List<HVEAsset> assets = videoLane.getAssets();
            for (HVEAsset asset : assets) {
                // A key-frame-capable asset only counts if it has at least one key frame
                // timestamp.
                if (asset instanceof HVEKeyFrameAbilityAsset
                        && ((HVEKeyFrameAbilityAsset) asset).getAllKeyFrameTimestamp().size() > 0) {
                    return Optional.of("2.0.0");
                }

                if (asset instanceof HVEVisibleAsset) {
                    HVEVisibleAsset visibleAsset = ((HVEVisibleAsset) asset);
                    // A canvas counts only when it carries a non-empty cloud id; a canvas without
                    // one does not.
                    if (visibleAsset.getCanvas() != null
                            && !TextUtils.isEmpty(visibleAsset.getCanvas().getCloudId())) {
                        return Optional.of("2.0.0");
                    }
                }

                // 3.场景三：视频轨道素材使用了抠像能力，最小版本需要2.0.0
                List<HVEEffect> effects = asset.getEffects();
                // An asset without an effects list just skips the chroma key check; its key frame
                // and canvas checks have already run.
                if (effects == null) {
                    continue;
                }
                for (HVEEffect effect : effects) {
                    if (isUseChromakey(effect)) {
                        return Optional.of("2.0.0");
                    }
                }
            }
        }

        // 4.场景四：特效轨道上的特效添加了关键帧或使用了抠像能力，最小版本需要2.0.0
        List<HVEEffectLane> hveEffectLaneList = editor.getTimeLine().getAllEffectLane();
        // Effect lanes are scanned only after every video asset passed. Each effect is tested for
        // key frames first, then for chroma key.
        for (HVEEffectLane effectLane : hveEffectLaneList) {
            List<HVEEffect> effects = effectLane.getEffects();
            for (HVEEffect effect : effects) {
                if (effect instanceof HVEKeyFrameAbilityEffect
                        && ((HVEKeyFrameAbilityEffect) effect).getAllKeyFrameTimestamp().size() > 0) {
                    return Optional.of("2.0.0");
                }
                if (isUseChromakey(effect)) {
                    return Optional.of("2.0.0");
                }
            }
        }

        // Reached only when none of the four scenarios matched.
        return Optional.of("1.0.0");
    }

    /**
     * Reports whether an effect is a chroma key effect with a positive int value under "strenth".
     * A null effect, any other type, and a zero or negative strength all give false.
     */
    public static boolean isUseChromakey(HVEEffect effect) {
        if (effect == null) {
            return false;
        }

        if (effect.getEffectType().equals(HVEEffect.HVEEffectType.CHROMAKEY)) {
            if (effect.getIntVal("strenth") <= 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
