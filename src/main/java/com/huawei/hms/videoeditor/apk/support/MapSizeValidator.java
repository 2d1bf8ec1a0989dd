/*
 * Checks that a Map value holds between a minimum and maximum number of entries. Both bounds are
 * inclusive and are read from a SizeRange annotation in initialize, which must run before matches.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Annotation;
import java.util.Map;

public final class MapSizeValidator implements ParamValidator {
    public String name;
    public int minSize;
    public int maxSize;

    @Override
    public final boolean matches(Object obj) {
        boolean valid = true;
        // A non-null value that is not a Map throws ClassCastException here.
        Map map = (Map) obj;
        // A null map passes, as no size can be checked.
        if (map == null) {
            return true;
        }
        int size = map.size();
        // With min 1 and max 3, sizes 1 to 3 pass while 0 and 4 fail.
        if (size < minSize || size > maxSize) {
            valid = false;
        }
        return valid;
    }

    @Override
    public final void initialize(String str, Annotation annotation) throws ParamValidationException {
        SizeRange range = (SizeRange) annotation;
        // This runs before any field is assigned, so if it throws, none are changed.
        ValidationUtils.validateRange(range);
        this.minSize = range.min();
        this.maxSize = range.max();
        this.name = ValidationUtils.resolveName(range, str);
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
