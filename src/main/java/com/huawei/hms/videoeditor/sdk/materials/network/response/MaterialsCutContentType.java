/*
 * Defines the integer material type codes used in the materials network layer and maps them to
 * English column names. Codes 1 to 24 name material kinds, while COURSE is 1000, CATEGORY is 101
 * and MATERIAL_CHARGE_CODE is 4003. MaterialsCutFatherColumn.getTypeByColumnId returns these codes
 * and falls back to CATEGORY, and getTypeName turns a code into a display label.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Materials Cut Content Type
 */
@KeepOriginal
public class MaterialsCutContentType {

    /**
     * 素材中心一级栏目视频素材素材类型
     */
    public static final int VIDEO_LONG = 1;

    /**
     * effect材料
     */
    public static final int EFFECT = 2;

    /**
     * filter材料
     */
    public static final int FILTER = 3;

    /**
     * sticker材料
     */
    public static final int STICKER = 4;

    /**
     * video animation材料类型
     */
    public static final int VIDEO_ANIMATION = 5;

    /**
     * text font材料
     */
    public static final int TEXT_FONT = 6;

    /**
     *  text flower材料
     */
    public static final int TEXT_FLOWER = 7;

    /**
     *  text bubble材料
     */
    public static final int TEXT_BUBBLE = 8;

    /**
     * Text Animation Materials
     */
    public static final int TEXT_ANIMATION = 9;

    /**
     * Canvas 画布
     */
    public static final int CANVAS = 10;

    /**
     * Audio matching 音乐一级栏目音乐素材类型
     */
    public static final int AUDIO_MUSIC = 11;

    /**
     * Tone effect 音效一级栏目音效素材类型
     */
    public static final int AUDIO_EFFECT = 12;

    /**
     * Template column 模板一级栏目模板素材类型
     */
    public static final int TEMPLATE = 13;

    /**
     * AI级栏目 智能滤镜
     */
    public static final int AI_FILTER = 14;

    /**
     * 静态贴纸材料
     */
    public static final int PICTURE = 15;

    /**
     * 镜头转场材料
     */
    public static final int TRANSITION = 16;

    /**
     * 特效蒙版
     */
    public static final int MASKING = 17;

    /**
     * 贴纸动画
     */
    public static final int STICKER_ANIMATION = 18;

    /**
     * 文字模板
     */
    public static final int TEXT_TEMPLATE = 19;

    /**
     * 水印材料
     */
    public static final int WATER_MARK = 20;

    /**
     * 大片曲线
     */
    public static final int CUVER_SPEED = 21;

    /**
     * 属性贴纸
     */
    public static final int STICKER_FACE = 22;

    /**
     * 自定义贴纸
     */
    public static final int CUSTOM_STICKERS = 23;

    /**
     * 头发染色
     */
    public static final int AI_HAIR = 24;

    /**
     * 课程一级栏目课程类型
     */
    public static final int COURSE = 1000;

    /**
     * 分类号
     */
    public static final int CATEGORY = 101;

    /**
     * 素材中心收费码点
     */
    public static final int MATERIAL_CHARGE_CODE = 4003;

    /**
     * Get the name of the en column by type
     *
     * @param type Column type
     * @return The English name of the corresponding column
     */
    public static String getTypeName(int type) {
        // Looks the code up in a switch over the constants above, and a match returns its fixed
        // label at once: getTypeName(3) gives "Filter Column" and getTypeName(21) gives "Cuver
        // Speed". The cases use compile-time constants, so changing a constant's value changes
        // which code each label answers to.
        switch (type) {
            case VIDEO_LONG:
                return "Video Column";
            case EFFECT:
                return "Effect Column";
            case FILTER:
                return "Filter Column";
            case STICKER:
                return "Sticker Column";
            case VIDEO_ANIMATION:
                return "Video Animation";
            case TEXT_FONT:
                return "Text Font";
            case TEXT_FLOWER:
                return "Text Flower";
            case TEXT_BUBBLE:
                return "Text Bubble";
            case TEXT_ANIMATION:
                return "Text Animation";
            case CANVAS:
                return "Canvas Column";
            case AUDIO_MUSIC:
                return "Audio Music";
            case AUDIO_EFFECT:
                return "Audio Effect";
            case TEMPLATE:
                return "Template Column";
            case AI_FILTER:
                return "AI Filter";
            case PICTURE:
                return "Picture Column";
            case TRANSITION:
                return "Transition Column";
            case MASKING:
                return "Masking Column";
            case STICKER_ANIMATION:
                return "Sticker Animation";
            case TEXT_TEMPLATE:
                return "Text Template";
            case WATER_MARK:
                return "Water Mark";
            case CUVER_SPEED:
                return "Cuver Speed";
            case STICKER_FACE:
                return "Sticker Face";
            case CUSTOM_STICKERS:
                return "Custom stickers";
            case AI_HAIR:
                return "Ai Hair";
            // COURSE lies outside the 1 to 24 run but still has a label, whereas CATEGORY and
            // MATERIAL_CHARGE_CODE have no case.
            case COURSE:
                return "Course Column";
            // Unmatched codes, including CATEGORY (101), MATERIAL_CHARGE_CODE (4003), zero and
            // negative values, leave the switch without returning.
            default:
        }
        // Falls back to an empty string rather than null, so callers can concatenate the result
        // without a null check but must test for emptiness to detect an unknown code.
        return "";
    }
}
