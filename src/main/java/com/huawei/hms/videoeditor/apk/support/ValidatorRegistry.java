/*
 * Maps each constraint annotation class to a ValidatorList of candidate validator classes, filled
 * once in the static initializer. Given a constraint and a target class, resolveConstraintTarget
 * looks up that constraint's list and asks it, as a ValidatorResolver, to pick a validator for the
 * target. When none matches, it throws ValidationException naming both classes.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Annotation;
import java.util.concurrent.ConcurrentHashMap;

public final class ValidatorRegistry {
    // Maps each constraint annotation to the validators that support it.
    public static final ConcurrentHashMap VALIDATORS = new ConcurrentHashMap<>();

    static {
        // The twelve entries use distinct keys; put replaces an earlier value on a duplicate key,
        // so an annotation listed twice would keep only its last list.
        VALIDATORS.put(ErrorMessage.class, new ValidatorList(NotNullValidator.class));
        VALIDATORS.put(ValueAnnotation.class, new ValidatorList(BooleanValidator.class, ByteValidator.class, DoubleValidator.class, CharValidator.class, ShortValidator.class, FloatValidator.class, LongValidator.class, AnnotationFieldValidator.class, IntValidator.class, AnnotationStringValue.class, StringSizeValidator.class, StringNotEmptyValidator.class));
        VALIDATORS.put(ArrayConstraint.class, new ValidatorList(ArrayLengthValidator.class, ArrayNotNullValidator.class, ArrayNotEmptyValidator.class, IntArrayValidator.class));
        VALIDATORS.put(IntRange.class, new ValidatorList(IntMinValidator.class, IntMaxValidator.class, MapSizeValidator.class, LongMinValidator.class, LongMaxValidator.class, LongNotZeroValidator.class, DoubleMinValidator.class, DoubleMaxValidator.class, FloatMinValidator.class, FloatMaxValidator.class, ListSizeValidator.class, ListNotEmptyValidator.class));
        VALIDATORS.put(DateConstraint.class, new ValidatorList(DateValidator.class));
        VALIDATORS.put(ValueRangeConstraint.class, new ValidatorList(RangeMinValidator.class, RangeMaxValidator.class));
        VALIDATORS.put(DecimalConstraint.class, new ValidatorList(DecimalMinValidator.class, DecimalMaxValidator.class));
        VALIDATORS.put(NumberRange.class, new ValidatorList(IntRangeValidator.class));
        VALIDATORS.put(LongRange.class, new ValidatorList(LongRangeValidator.class));
        VALIDATORS.put(ListConstraint.class, new ValidatorList(ListValidator.class));
        VALIDATORS.put(ArrayMatchConstraint.class, new ValidatorList(ArrayMatchValidator.class));
        VALIDATORS.put(RegexConstraint.class, new ValidatorList(RegexValidator.class));
    }

    public static <A extends Annotation> Class<? extends Validator<A, ?>> resolveConstraintTarget(Class<A> constraintClass, Class<?> targetClass) throws ValidationException {
        // The value is cast to ValidatorResolver, so each registered list must implement it. A
        // constraint with no entry makes get return null, and this call then throws
        // NullPointerException rather than ValidationException.
        Class resolve = ((ValidatorResolver) VALIDATORS.get(constraintClass)).resolve(targetClass);
        if (resolve != null) {
            return resolve;
        }
        // For a String target with no match, the message reads "unsupported target class:String
        // for constraint:" followed by the constraint's simple name.
        throw new ValidationException(CommonUtils.newBuilderWith("unsupported target class:").append(targetClass.getSimpleName()).append(" for constraint:").append(constraintClass.getSimpleName()).toString());
    }
}
