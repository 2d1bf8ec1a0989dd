/*
 * Mapper that turns any object into its toString text and passes null through unchanged.
 */
package com.huawei.hms.audioeditor.common.utils;

/**
 * 将对象转换为字符串，null保持为null
 */
final class ToStringMapper implements Mapper{
    public Object stringify(Object value) {
        return (value != null) ? value.toString() : null;
    }
}
