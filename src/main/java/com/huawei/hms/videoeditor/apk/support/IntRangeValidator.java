/*
 * Checks that a value is a non-null Integer within the inclusive bounds read from a NumberRange
 * annotation, and records a message for the first rule it fails.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Annotation;

public final class IntRangeValidator implements Validator {
    public String message;
    public int min;
    public int max;
    public String fieldName;

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public void initialize(String str, Annotation annotation) throws ValidationException {
        // The annotation must be a NumberRange, or this cast throws ClassCastException.
        NumberRange numberRange = (NumberRange) annotation;
        this.min = numberRange.min();
        this.max = numberRange.max();
        this.fieldName = str;
    }

    @Override
    public boolean isValid(Object obj) {
        boolean valid;
        Integer num = (Integer) obj;
        if (num == null) {
            this.message = this.fieldName + " is null";
            valid = false;
        } else {
            valid = true;
        }
        if (valid && this.min > num.intValue()) {
            this.message = this.fieldName + " must >= " + this.min;
            valid = false;
        }
        // Example with min 1 and max 10: 12 passes the min check, 10 >= 12 fails, and the message
        // becomes "<field> must <= 10"; 10 itself passes. The message is written only on failure.
        if (!valid || this.max >= num.intValue()) {
            return valid;
        }
        this.message = this.fieldName + " must <= " + this.max;
        return false;
    }
}
