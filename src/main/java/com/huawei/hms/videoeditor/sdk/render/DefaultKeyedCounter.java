/*
 * A KeyedCounter subclass that adds nothing beyond the default constructor.
 */
package com.huawei.hms.videoeditor.sdk.render;

final class DefaultKeyedCounter extends KeyedCounter {
    public DefaultKeyedCounter() {
        super();
    }
}
