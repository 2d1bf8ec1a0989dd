package com.huawei.hms.videoeditor.apk.support;

/**
 * The provider field is mutable, so it can be replaced after construction.
 */
public final class ProviderHolder implements ProviderSource {
    public ValueProvider provider;

    public ProviderHolder(ValueProvider provider) {
        this.provider = provider;
    }
}
