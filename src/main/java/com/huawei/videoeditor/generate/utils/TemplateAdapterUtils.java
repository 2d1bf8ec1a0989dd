/*
 * Holds the replacement-mode constants and intent keys for templates, and checks whether a list of
 * template items has a selected, editable asset carrying a mask effect. isEditableAndMask walks
 * the items, skips any without an asset or without effects, and asks isUseMask about each effect,
 * stopping at the first match.
 */
package com.huawei.videoeditor.generate.utils;

import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.videoeditor.generate.bean.TemplateListBean;

import java.util.List;

/**
 * 模板替换Utils
 */
public class TemplateAdapterUtils {

    private static final String TAG = "TemplateAdapterUtils";

    /**
     * 默认替换模式
     */
    public static final int DEFAULT_MODE = -1;

    /**
     * 匹配trackCut剪辑界面
     */
    public final static int TEMPLATE_MATCH_CUT_MODE = 0;

    /**
     * 模板内素材支持完整替换
     */
    public final static int TEMPLATE_COMPLETE_MODE = 1;

    /**
     * key：替换模式
     */
    public final static String TEMPLATE_ADAPTER_MODE_KEY = "TEMPLATE_ADAPTER_MODE_KEY";

    /**
     * key: 模板是否使用Mask
     */
    public final static String USE_MASK = "USE_MASK";

    /**
     * 判断素材列表中是否有可编辑，且包含mask的素材
     *
     * @param list 素材列表
     * @return return true： 可编辑，且包含mask素材
     */
    public static boolean isEditableAndMask(List<TemplateListBean> list) {
        // An empty list gives false.
        if (ArrayUtil.isEmpty(list)) {
            return false;
        }
        for (TemplateListBean bean : list) {
            // Both flags must hold; an item that is editable but not selected is ignored even if
            // it has a mask.
            if (bean.isAssetEditable() && bean.isSelect()) {
                HVEDataAsset asset = bean.getAsset();
                if (asset == null) {
                    // Items without an asset or with no effects are skipped rather than ending the
                    // search.
                    continue;
                }
                List<HVEDataEffect> effectList = asset.getEffectList();
                if (ArrayUtil.isEmpty(effectList)) {
                    continue;
                }
                for (HVEDataEffect effect : effectList) {
                    if (isUseMask(effect)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断effect是否为mask类型
     *
     * @param effect HVEDataEffect对象
     * @return 是否为mask类型
     */
    private static boolean isUseMask(HVEDataEffect effect) {
        if (effect == null) {
            return false;
        }
        // Only the MASK type counts; every other effect type gives false.
        if (effect.getEffectType().equals(HVEEffect.HVEEffectType.MASK)) {
            return true;
        }
        return false;
    }
}
