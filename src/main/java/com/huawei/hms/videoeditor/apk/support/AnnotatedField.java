/*
 * Wraps one reflected field with the checks declared on it. The constructor keeps only annotations
 * whose own type carries ConstraintAnnotation: a FieldMarker becomes the converter (a later one
 * replaces an earlier one), and every other kept annotation becomes a ValidationRule in
 * validators.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;

public final class AnnotatedField {

    public FieldValidator converter;

    public final Field field;

    public final String fieldName;

    public final ArrayList validators = new ArrayList();

    public AnnotatedField(String str, Field field2) throws ValidationException {
        this.fieldName = str;
        this.field = field2;
        // Turned off once here, so later reads and writes of a private field pass Java access
        // checks.
        field2.setAccessible(true);
        Annotation[] declaredAnnotations = this.field.getDeclaredAnnotations();
        for (Annotation annotation : declaredAnnotations) {
            if (((ConstraintAnnotation) annotation.annotationType().getAnnotation(ConstraintAnnotation.class)) != null) {
                if (annotation.annotationType() == FieldMarker.class) {
                    this.converter = new FieldValidator<>(str, field2.getType());
                } else {
                    // Each rule's label is the prefix, a dot and the field's declared name; for
                    // example, "user" and "age" give "user.age".
                    this.validators.add(new ValidationRule(this.fieldName + "." + this.field.getName(), annotation, field2.getType()));
                }
            }
        }
    }
}
