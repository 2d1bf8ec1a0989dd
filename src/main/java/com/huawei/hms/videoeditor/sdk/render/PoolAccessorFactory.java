/*
 * Builds a DelayAnalyzer that loads the PoolAccessor delay definitions.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class PoolAccessorFactory {
    public static DelayAnalyzer createPoolAccessor() {
        return new DelayAnalyzer("PoolAccessor");
    }
}
