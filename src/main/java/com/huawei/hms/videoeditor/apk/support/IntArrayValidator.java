/*
 * Checks that a Short value is one of the integers listed in an IntArrayConstraint annotation;
 * initialize copies the allowed values and builds the failure message, and must run before
 * isValid.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;

public final class IntArrayValidator implements Validator {
    public ArrayList<Integer> allowedValues;
    public String message;

    @Override
    public final boolean isValid(Object obj) {
        // A null value passes. The short is boxed as an Integer so contains can match the Integer
        // list, and a non-Short object throws ClassCastException.
        Short sh = (Short) obj;
        return sh == null || this.allowedValues.contains(Integer.valueOf(sh.shortValue()));
    }

    @Override
    public final void initialize(String str, Annotation annotation) throws ValidationException {
        IntArrayConstraint constraint = (IntArrayConstraint) annotation;
        this.allowedValues = new ArrayList<>();
        for (int i : constraint.intArr()) {
            this.allowedValues.add(Integer.valueOf(i));
        }
        // The fallback text names the field and lists the allowed values, for example "level must
        // in intArr:[1, 2]".
        this.message = LogUtil.orDefault(constraint.message(), LogMessageBuilder2.newBuilder(str, " must in intArr:").append(Arrays.toString(constraint.intArr())).toString());
    }

    @Override
    public final String getMessage() {
        return this.message;
    }
}
