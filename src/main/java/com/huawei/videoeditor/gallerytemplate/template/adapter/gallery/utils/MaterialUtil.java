/*
 * Looks up materials in a TemplateModel's Materials lists by ID with a linear scan, returning the
 * first matching entry or null. getMaskFromId, getTransFromId and isTransition guard against null
 * materials, empty lists and null entries; the audio, effect and video lookups check only the
 * model and the ID. isTransition is the boolean form of getTransFromId. The class keeps no state.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils;

import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Audios;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Effects;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Materials;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.TemplateModel;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Transitions;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Videos;

import java.util.Collection;
import java.util.List;

/**
 * Material util for transforming the mini video service.
 */
public class MaterialUtil {
    /**
     * 淡入淡出序列帧图片路径
     */
    public static final String FADING_BLACK_MASK = "mask_res_1";

    /**
     * Private so the class is used only through its static methods.
     */
    private MaterialUtil() {
    }

    /**
     * 根据ID查找音频特效对应的素材
     *
     * @param model 素材包视图Model
     * @param audioId 目标音频特效ID
     * @return 匹配结果，如果未找到,返回空
     */
    public static Audios getAudioFromId(TemplateModel model, String audioId) {
        if (model == null || audioId == null) {
            return null;
        }
        // Requires the model's materials and audio list to be non-null, and each entry non-null,
        // since getId is called on every entry.
        List<Audios> audios = model.getMaterials().getAudios();
        for (Audios audio : audios) {
            // Calling equals on the non-null audioId means an entry with a null ID simply does not
            // match; when IDs repeat, the first entry wins.
            if (audioId.equals(audio.getId())) {
                return audio;
            }
        }
        return null;
    }

    /**
     * 根据ID查找视觉特效对应的素材
     *
     * @param model 素材包视图Model
     * @param effectId 目标视觉特效ID
     * @return 匹配结果，如果未找到,返回空
     */
    public static Effects getEffectFromId(TemplateModel model, String effectId) {
        if (model == null || effectId == null) {
            return null;
        }
        List<Effects> effects = model.getMaterials().getEffects();
        for (Effects effect : effects) {
            if (effectId.equals(effect.getId())) {
                return effect;
            }
        }
        return null;
    }

    /**
     * 获取当前特效对应的遮罩信息
     *
     * @param model 媒体的视图Model
     * @param maskId 遮罩的ID
     * @return 匹配的遮罩特效，如果未找到,返回空
     */
    public static Effects getMaskFromId(TemplateModel model, String maskId) {
        if (model == null) {
            return null;
        }

        Materials materials = model.getMaterials();
        if (materials == null) {
            return null;
        }

        List<Effects> maskList = materials.getEffects();

        // An empty list returns null before the loop.
        if (ArrayUtil.isEmpty((Collection) maskList)) {
            return null;
        }

        for (Effects mask : maskList) {
            // Null entries are skipped instead of dereferenced.
            if (mask == null) {
                continue;
            }

            String type = mask.getType();
            String id = mask.getId();

            // Both type and ID must match: an effect whose ID equals maskId but whose type is not
            // "mask" is passed over.
            if (StringUtil.isEqual(type, "mask") && StringUtil.isEqual(id, maskId)) {
                return mask;
            }
        }

        return null;
    }

    /**
     * 根据ID查找转场列表
     *
     * @param model 素材包视图Model
     * @param id 转场id
     * @return 匹配结果，如果未找到,返回空
     */
    public static Transitions getTransFromId(TemplateModel model, String id) {
        if (model == null) {
            return null;
        }

        Materials materials = model.getMaterials();
        if (materials == null) {
            return null;
        }
        List<Transitions> transitions = materials.getTransitions();
        if (ArrayUtil.isEmpty((Collection) transitions)) {
            return null;
        }

        for (Transitions transition : transitions) {
            // The first non-null transition with a matching ID is returned, so later duplicates
            // are never reached.
            if (transition != null && StringUtil.isEqual(transition.getId(), id)) {
                return transition;
            }
        }
        return null;
    }

    /**
     * 根据ID查找视频特效对应的素材
     *
     * @param model 媒体视图Model
     * @param materialsId 目标视频特效ID
     * @return 匹配结果，如果未找到,返回空
     */
    public static Videos getVideoFromId(TemplateModel model, String materialsId) {
        if (model == null || materialsId == null) {
            return null;
        }
        // Same precondition as the audio lookup: the materials, the video list and its entries
        // must be non-null.
        List<Videos> videos = model.getMaterials().getVideos();
        for (Videos materials : videos) {
            if (materialsId.equals(materials.getId())) {
                return materials;
            }
        }
        return null;
    }

    /**
     * whether is Transition
     *
     * @param effectModel EffectModel
     * @param typeValue type value
     * @return true or false
     */
    public static boolean isTransition(TemplateModel effectModel, String typeValue) {
        if (effectModel == null) {
            return false;
        }
        Materials materials = effectModel.getMaterials();
        if (materials == null) {
            return false;
        }

        List<Transitions> transitions = materials.getTransitions();
        if (ArrayUtil.isEmpty((Collection) transitions)) {
            return false;
        }

        for (Transitions transition : transitions) {
            // Same guards and scan as getTransFromId, so isTransition(m, x) is true exactly when
            // getTransFromId(m, x) is non-null.
            if (transition != null && StringUtil.isEqual(transition.getId(), typeValue)) {
                return true;
            }
        }

        return false;
    }
}
