/*
 * validate walks the target's class chain below Object, reading each annotated field by reflection
 * and passing it to validateField. validateField applies the checks in a fixed order: emptiness
 * first, then the string-only length, alias and URL rules. Values that are not strings face only
 * the emptiness check.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.huawei.hms.videoeditor.apk.p.Alias;
import com.huawei.hms.videoeditor.apk.p.AliasUtils;
import com.huawei.hms.videoeditor.apk.p.Length;
import com.huawei.hms.videoeditor.apk.p.Required;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Checks the annotated fields of an object, of its class and its superclasses: ErrorMessage and Required fields must be
 * set (not null, strings and arrays not empty), MaxLength/Length strings not longer than max, Alias strings valid
 * aliases, UrlCheck strings, when set, network URLs. The first broken constraint throws.
 */
public final class ParamValidator {
    private ParamValidator() {
    }

    public static void validate(Object target) throws ValidationException {
        if (target == null) {
            throw new ValidationException("validate object is null");
        }
        // A subclass's fields are checked before its superclasses' fields, so the first failure
        // reported comes from the most derived class.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                validateField(target, field);
            }
        }
    }

    private static void validateField(Object target, Field field) throws ValidationException {
        // Fields with no annotation at all are skipped before any reflective access, so
        // unannotated fields never need setAccessible.
        if (field.getAnnotations().length == 0) {
            return;
        }
        Object value;
        try {
            field.setAccessible(true);
            value = field.get(target);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new ValidationException("can not read field " + field.getName());
        }
        String name = field.getName();
        ErrorMessage errorMessage = field.getAnnotation(ErrorMessage.class);
        if ((errorMessage != null || field.isAnnotationPresent(Required.class)) && isEmpty(value)) {
            // A blank ErrorMessage text falls back to the generic message, e.g. "title is null or
            // empty".
            throw new ValidationException(errorMessage != null && !TextUtils.isEmpty(errorMessage.message())
                ? errorMessage.message() : name + " is null or empty");
        }
        if (!(value instanceof String)) {
            return;
        }
        String text = (String) value;
        MaxLength maxLength = field.getAnnotation(MaxLength.class);
        // MaxLength and Length are both checked; an 11-character string with max 10 fails with
        // "name length more than 10".
        if (maxLength != null && text.length() > maxLength.max()) {
            throw new ValidationException(name + " length more than " + maxLength.max());
        }
        Length length = field.getAnnotation(Length.class);
        if (length != null && text.length() > length.max()) {
            throw new ValidationException(name + " length more than " + length.max());
        }
        if (field.isAnnotationPresent(Alias.class) && !AliasUtils.isValid(text)) {
            throw new ValidationException(name + " contains special characters other than digits or letters");
        }
        // An empty string passes, so the field may be left blank; only a value that is set must be
        // an http or https URL.
        if (field.isAnnotationPresent(UrlCheck.class) && !text.isEmpty() && !URLUtil.isNetworkUrl(text)) {
            throw new ValidationException(name + " is not a valid url");
        }
    }

    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        // Any non-null object other than a string or an array counts as set, so an empty
        // collection passes.
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }
}
