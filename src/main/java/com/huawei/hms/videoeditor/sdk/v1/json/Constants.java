package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * STICKER_TYPE_IMG and EFFECT_TYPE_SHADER_TYPE_IMAGE are both "image", so the value alone cannot
 * tell them apart; the field it was read from decides. CONFIG_JSON_NAME already ends with
 * JSON_SUFFIX, so it must not be appended again.
 */
@KeepOriginal
public class Constants {
    /**
     * stickertype pngs
     */
    public static final String STICKER_TYPE_PNGS = "pngs";

    /**
     * stickertype gif
     */
    public static final String STICKER_TYPE_GIF = "gif";

    /**
     * stickertype webp
     */
    public static final String STICKER_TYPE_WEBP = "webp";

    /**
     * stickertype apng
     */
    public static final String STICKER_TYPE_APNG = "apng";

    /**
     * stickertype image
     */
    public static final String STICKER_TYPE_IMG = "image";

    /**
     * effect type sticker
     */
    public static final String EFFECT_TYPE_STICKER = "sticker";

    /**
     * effect type simple
     */
    public static final String EFFECT_TYPE_SHADER_TYPE_SIMPLE = "simple";

    /**
     * effect type image
     */
    public static final String EFFECT_TYPE_SHADER_TYPE_IMAGE = "image";

    /**
     * effect type shader
     */
    public static final String EFFECT_TYPE_SHADER = "shader";

    /**
     * effect type filter
     */
    public static final String EFFECT_TYPE_FILTER = "filter";

    /**
     * json suffix
     */
    public static final String JSON_SUFFIX = ".json";

    /**
     * config type effect
     */
    public static final String CONFIG_TYPE_EFFECT = "effect";

    /**
     * config json name
     */
    public static final String CONFIG_JSON_NAME = "config.json";

    /**
     * 0 png file
     */
    public static final int FILTER_SHADER_TYPE_PNG = 0;
}
