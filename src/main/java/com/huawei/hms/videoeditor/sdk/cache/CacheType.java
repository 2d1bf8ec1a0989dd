package com.huawei.hms.videoeditor.sdk.cache;

import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;

/**
 * cache type
 *
 */
@KeepOriginalForApp
public class CacheType {
    private static final String TAG = "CacheType";

    /**
     * represent the cache type which load template
     */
    public static final String CACHE_TEMPLATE = "template";
    /**
     * represent the cache type which reverse video
     */
    public static final String CACHE_REVERSE = "reverse";
    /**
     * represent the cache type of freeze
     */
    public static final String CACHE_FREEZE = "freeze";
    /**
     * represent the cache type of segmentation
     */
    public static final String CACHE_SEGMENTATION = "segmentation";
    /**
     * represent the cache type of hw_music
     */
    public static final String CACHE_HW_MUSIC = "hw_music";
    /**
     * represent the cache type of downsampling
     */
    public static final String CACHE_DOWNSAMPLING = "downsampling";

}
