/*
 * Mutable holder wrapping one OperationResult, which can be replaced through the public field.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class ProviderHolder {
    public OperationResult provider;

    public ProviderHolder(OperationResult provider) {
        this.provider = provider;
    }
}
