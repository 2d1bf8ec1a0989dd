package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.apk.support.FieldInfo;
import com.huawei.hms.videoeditor.apk.support.SerializeControl;
import com.huawei.hms.videoeditor.apk.support.FieldSkipPredicate;

/**
 * 跳过注解标记为不序列化的字段
 */
final class SerializeExclusionStrategy implements FieldSkipPredicate {
    @Override
    public boolean shouldSkipField(FieldInfo f) {
        // Unannotated fields are kept; a field is skipped only when its annotation sets serialize
        // to false.
        SerializeControl swf = f.field.getAnnotation(SerializeControl.class);
        return (swf != null && !swf.serialize());
    }

    @Override
    public boolean shouldSkipClass(Class<?> cls) {
        // Whole classes are never skipped.
        return false;
    }
}
