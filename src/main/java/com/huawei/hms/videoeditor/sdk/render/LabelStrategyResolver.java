package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.cache.CacheType;

/**
 * The way to find the caches no draft uses, by cache label: segmentation masks are matched by the assets they were
 * made for, freeze frames by the drafts' image paths, the other caches by their video paths; an unknown label has none.
 */
public final class LabelStrategyResolver {
    private LabelStrategyResolver() {
    }

    public static PathResolver resolve(String label) {
        if (label == null) {
            return null;
        }
        switch (label) {
            case CacheType.CACHE_SEGMENTATION:
                return new SegmentationCacheStrategy();
            case CacheType.CACHE_FREEZE:
                return new VideoCacheStrategy(true);
            case CacheType.CACHE_TEMPLATE:
            case CacheType.CACHE_REVERSE:
            case CacheType.CACHE_HW_MUSIC:
            case CacheType.CACHE_DOWNSAMPLING:
                return new VideoCacheStrategy(false);
            default:
                return null;
        }
    }
}
