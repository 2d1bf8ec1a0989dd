package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The Glide disk cache strategies under the names the image loaders use.
 */
public final class DiskCacheStrategies {
    public static final DiskCacheStrategy ALL = DiskCacheStrategy.ALL;

    public static final DiskCacheStrategy NONE = DiskCacheStrategy.NONE;

    public static final DiskCacheStrategy AUTOMATIC = DiskCacheStrategy.AUTOMATIC;

    public static final DiskCacheStrategy DEFAULT = DiskCacheStrategy.AUTOMATIC;

    public static final DiskCacheStrategy DEFAULT_STRATEGY = DiskCacheStrategy.AUTOMATIC;

    public static final DiskCacheStrategy a = DiskCacheStrategy.ALL;

    public static final DiskCacheStrategy b = DiskCacheStrategy.NONE;

    /**
     * List thumbnails: the decoded, transformed images are kept on disk.
     */
    public static final DiskCacheStrategy CACHE_STRATEGY = DiskCacheStrategy.RESOURCE;

    /**
     * Covers are regenerated in place, so they are read fresh (the callers skip the memory cache too).
     */
    public static final DiskCacheStrategy COVER_STRATEGY = DiskCacheStrategy.NONE;

    public static final DiskCacheStrategy AVATAR = DiskCacheStrategy.ALL;

    private DiskCacheStrategies() {
    }
}
