/*
 * Thread-local holder whose initialValue gives each thread its own empty HashMap on first get;
 * because it is a raw ThreadLocal, callers must cast the result.
 */
package com.huawei.hms.audioeditor.common.utils;

import java.util.HashMap;

/**
 * 每个线程独立的HashMap
 */
final class ThreadLocalHashMap extends ThreadLocal {

    @Override
    public Object initialValue() {
        return new HashMap<String, Object>();
    }
}
