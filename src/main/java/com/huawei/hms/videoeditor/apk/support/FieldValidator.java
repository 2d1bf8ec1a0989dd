/*
 * Builds a reflective validator for a class. The constructor derives a name from the optional
 * prefix and the class's simple name. It then collects, down the superclass chain, each declared
 * field that has rules or a nested validator. validate reads each collected field from the object
 * and runs its rules in order. The first failure throws a ValidationException carrying that
 * validator's message, and the check then recurses into nested validators.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class FieldValidator<T> {

    public final ArrayList<AnnotatedField> fields = new ArrayList<>();

    public final String name;

    public FieldValidator(String str, Class<?> cls) throws ValidationException {
        if (str != null) {
            StringBuilder builder = CommonUtils.newBuilder(str, ".");
            builder.append(cls.getSimpleName());
            this.name = builder.toString();
        } else {
            this.name = cls.getSimpleName();
        }
        collectFields(cls);
    }

    /**
     * Recursing on the superclass before the loop puts inherited fields ahead of the class's own;
     * the recursion stops after Object, whose superclass is null.
     */
    public final void collectFields(Class<?> cls) throws ValidationException {
        if (cls == null) {
            return;
        }
        collectFields(cls.getSuperclass());
        for (Field field : cls.getDeclaredFields()) {
            AnnotatedField annotatedField = new AnnotatedField(this.name, field);
            if (annotatedField.rules.size() > 0 || annotatedField.nestedValidator != null) {
                this.fields.add(annotatedField);
            }
        }
    }

    public final void validate(T t) throws ValidationException {
        // A null object passes validation without any checks.
        if (t == null) {
            return;
        }
        for (AnnotatedField annotatedField : this.fields) {
            if (annotatedField.rules.size() > 0 || annotatedField.nestedValidator != null) {
                try {
                    // Assumes the field is accessible; an IllegalAccessException is rethrown as a
                    // ValidationException.
                    Object obj = annotatedField.field.get(t);
                    for (ValidationRule rule : annotatedField.rules) {
                        Validator validator = rule.validator;
                        if (validator != null) {
                            // Each validator is re-initialised with the rule's annotation and
                            // field name before every check. A rule without a validator is
                            // skipped.
                            validator.init(rule.annotation, rule.fieldName);
                            if (!rule.validator.isValid(obj)) {
                                throw new ValidationException(rule.validator.getMessage());
                            }
                        }
                    }
                    FieldValidator fieldValidator = annotatedField.nestedValidator;
                    if (fieldValidator != null) {
                        // Nested checks run only after all of this field's own rules pass.
                        fieldValidator.validate(obj);
                    }
                } catch (IllegalAccessException e) {
                    throw new ValidationException(StringBuilders.create("field validate failed:").append(e.getMessage()).toString());
                }
            }
        }
    }
}
