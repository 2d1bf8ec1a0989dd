/*
 * Adds an apply step, mapping a T to an R, to the inherited accept test.
 */
package com.huawei.hms.audioeditor.common.utils;

/**
 * 判定接口，启用自定义断言逻辑
 *
 */
public interface MappingPredicate<T, R> extends Predicate<T> {
    R apply(T t);
}
