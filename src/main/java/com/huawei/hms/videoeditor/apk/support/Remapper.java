package com.huawei.hms.videoeditor.apk.support;

/**
 * Declares a nested callback that maps one string to another.
 */
public interface Remapper {
    interface Mapper {
        String map(String bcp);
    }
}
