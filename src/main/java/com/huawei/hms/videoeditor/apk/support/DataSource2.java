package com.huawei.hms.videoeditor.apk.support;

/**
 * A list of potential data sources where the data was loaded from.
 *
 */
public enum DataSource2 {
    /**
     * Three of the five sources are caches: data disk, resource disk and memory.
     */
    LOCAL,

    REMOTE,

    DATA_DISK_CACHE,

    RESOURCE_DISK_CACHE,

    MEMORY_CACHE,
}
