/*
 * Declares one boolean test, accept, which each implementer defines for values of type T.
 */
package com.huawei.hms.audioeditor.common.utils;

/**
 * 判定接口，启用自定义断言逻辑
 *
 */
public interface Predicate<T> {
    boolean accept(T t);
}
