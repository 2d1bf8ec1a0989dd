/*
 * Gson exclusion rule that drops a field only when it carries @Expose with serialize set to false.
 * Fields without @Expose are kept, and no class is ever skipped.
 */
package com.huawei.hms.audioeditor.common.utils;

import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;
import com.google.gson.ExclusionStrategy;

/**
 * 跳过注解标记为不序列化的字段
 */
final class SerializeExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        Expose swf = f.getAnnotation(Expose.class);
        return (swf != null && !swf.serialize());
    }

    @Override
    public boolean shouldSkipClass(Class<?> cls) {
        return false;
    }
}
