/*
 * Enum with three constants whose ordinals 0, 1 and 2 follow this declaration order.
 */
package com.huawei.hms.videoeditor.apk.support;

public enum SourceType {
    SOURCE,
    TRANSFORMED,
    NONE
}
