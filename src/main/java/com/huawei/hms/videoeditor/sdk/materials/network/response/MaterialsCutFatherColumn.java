/*
 * Holds the parent column ids of the material center as string constants and converts an id into a
 * MaterialsCutContentType code. getTypeByColumnId pairs each constant with exactly one content
 * type, and any id not listed maps to MaterialsCutContentType.CATEGORY. Ids are compared as whole
 * strings, so surrounding spaces or a numeric form of the same id do not match.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Parent Column of Materials Cut
 */
@KeepOriginal
public class MaterialsCutFatherColumn {
    /**
     * Decorated video father column id
     */
    public static final String MATERIALS_FATHER_COLUMN = "110000000000000011";

    /**
    * 特效父级栏目id
     */
    public static final String EFFECT_FATHER_COLUMN = "110000000000000017";

    /**
     * 视频动画父级栏目id
     */
    public static final String VIDEO_ANIMATION_FATHER_COLUMN = "110000000000000012";

    /**
     * 文字动画父级栏目id
     */
    public static final String TEXT_ANIMATION_FATHER_COLUMN = "110000000000000024";

    /**
     * 字体父级栏目id
     */
    public static final String TEXT_FONT_FATHER_COLUMN = "110000000000000021";

    /**
     * 字花父级栏目id
     */
    public static final String TEXT_FLOWER_FATHER_COLUMN = "110000000000000022";

    /**
     * 字贴父级栏目id
     */
    public static final String TEXT_BUBBLE_FATHER_COLUMN = "110000000000000023";

    /**
     * 音效父级栏目id
     */
    public static final String SOUND_EFFECT_FATHER_COLUMN = "110000000000000013";

    /**
     * 背景音乐父级栏目id
     */
    public static final String MUSIC_FATHER_COLUMN = "110000000000000019";

    /**
     * 贴纸父级栏目id
     */
    public static final String STICKER_FATHER_COLUMN = "110000000000000014";

    /**
     * 画布父级栏目id
     */
    public static final String CANVAS_FATHER_COLUMN = "110000000000000018";

    /**
     * 模板父级栏目id
     */
    public static final String TEMPLATE_FATHER_COLUMN = "110000000000000020";

    /**
     * 滤镜父级栏目id
     */
    public static final String FILTER_FATHER_COLUMN = "110000000000000015";

    /**
     * 贴纸动画父级栏目id
     */
    public static final String STICKER_ANIMATION_COLUMN = "110000000000000025";

    /**
     * 文字模板父级栏目
     */
    public static final String TEXT_TEMPLATE_FATHER_COLUMN = "110000000000000026";

    /**
     * 转场父级栏目
     */
    public static final String TRANSITION_FATHER_COLUMN = "110000000000000027";

    /**
     * 水印父级栏目
     */
    public static final String WATER_MARK_FATHER_COLUMN = "110000000000000029";

    /**
     * 大片曲线的父级栏目id
     */
    public static final String CUVER_SPEED_FATHER_COLUMN = "110000000000000030";

    /**
     * 蒙版父级栏目id
     */
    public static final String MASK_FATHER_COLUMN = "110000000000000031";

    /**
     * 属性贴纸父级栏目id
     */
    public static final String STICKER_FACE = "110000000000000032";

    /**
     * Get the corresponding type from the column id
     *
     * @param fatherColumnId Parent column id
     * @return  type
     */
    public static int getTypeByColumnId(String fatherColumnId) {
        // Java evaluates a String switch through hashCode and equals, so a null fatherColumnId
        // throws NullPointerException here instead of reaching the default. For example,
        // FILTER_FATHER_COLUMN yields FILTER (3) and MASK_FATHER_COLUMN yields MASKING (17).
        switch (fatherColumnId) {
            // The decorated-video parent column maps to VIDEO_LONG, the type used for video
            // material in the first-level column.
            case MATERIALS_FATHER_COLUMN:
                return MaterialsCutContentType.VIDEO_LONG;

            case VIDEO_ANIMATION_FATHER_COLUMN:
                return MaterialsCutContentType.VIDEO_ANIMATION;

            case TEXT_ANIMATION_FATHER_COLUMN:
                return MaterialsCutContentType.TEXT_ANIMATION;

            case TEXT_FONT_FATHER_COLUMN:
                return MaterialsCutContentType.TEXT_FONT;

            case TEXT_FLOWER_FATHER_COLUMN:
                return MaterialsCutContentType.TEXT_FLOWER;

            case TEXT_BUBBLE_FATHER_COLUMN:
                return MaterialsCutContentType.TEXT_BUBBLE;

            // Sound effects map to AUDIO_EFFECT and background music maps to AUDIO_MUSIC; the
            // constant names differ from the type names, so check the pairing when adding audio
            // columns.
            case SOUND_EFFECT_FATHER_COLUMN:
                return MaterialsCutContentType.AUDIO_EFFECT;

            case MUSIC_FATHER_COLUMN:
                return MaterialsCutContentType.AUDIO_MUSIC;

            case STICKER_FATHER_COLUMN:
                return MaterialsCutContentType.STICKER;

            case CANVAS_FATHER_COLUMN:
                return MaterialsCutContentType.CANVAS;

            case TEMPLATE_FATHER_COLUMN:
                return MaterialsCutContentType.TEMPLATE;

            case FILTER_FATHER_COLUMN:
                return MaterialsCutContentType.FILTER;

            // Case order has no effect on the result because every id in the switch is distinct.
            case EFFECT_FATHER_COLUMN:
                return MaterialsCutContentType.EFFECT;

            case STICKER_ANIMATION_COLUMN:
                return MaterialsCutContentType.STICKER_ANIMATION;

            case TEXT_TEMPLATE_FATHER_COLUMN:
                return MaterialsCutContentType.TEXT_TEMPLATE;

            case TRANSITION_FATHER_COLUMN:
                return MaterialsCutContentType.TRANSITION;

            case WATER_MARK_FATHER_COLUMN:
                return MaterialsCutContentType.WATER_MARK;

            case CUVER_SPEED_FATHER_COLUMN:
                return MaterialsCutContentType.CUVER_SPEED;

            case MASK_FATHER_COLUMN:
                return MaterialsCutContentType.MASKING;

            // This is the class's own STICKER_FACE id constant, which maps to
            // MaterialsCutContentType.STICKER_FACE (22).
            case STICKER_FACE:
                return MaterialsCutContentType.STICKER_FACE;

            default:
        }

        // Any unlisted id, including an empty string, returns CATEGORY (101), and getTypeName
        // gives an empty label for that code. PICTURE, AI_FILTER, CUSTOM_STICKERS, AI_HAIR and
        // COURSE have no parent column here, so this method never returns them.
        return MaterialsCutContentType.CATEGORY;
    }
}
