/*
 * Eagerly created singleton holding a single duration value.
 */
package com.huawei.hms.audioeditor.common.utils;

/**
 * 持有时长参数的单例
 */
public final class ValueHolder {
    private static final ValueHolder instance = new ValueHolder();

    /**
     * Starts at 0, and hasDuration treats zero or a negative value as no duration.
     */
    private long duration = 0L;

    private ValueHolder() {
    }

    public static ValueHolder getInstance() {
        return instance;
    }

    public long getDuration() {
        return duration;
    }

    public boolean hasDuration() {
        return duration > 0;
    }
}
