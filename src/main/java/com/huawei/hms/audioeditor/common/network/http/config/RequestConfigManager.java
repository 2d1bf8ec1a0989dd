/*
 * Static holder, shared across the process, of one DomainConfig and one ParameterConfig, both
 * created eagerly with defaults. A setter replaces the shared instance, so every later getter
 * call, such as the one in BaseCloudConverter, sees the new object.
 */
package com.huawei.hms.audioeditor.common.network.http.config;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public final class RequestConfigManager {
    private static DomainConfig domainConfig = new DomainConfig();
    private static ParameterConfig parameterConfig = new ParameterConfig();

    public static DomainConfig getDomainConfig() {
        return domainConfig;
    }

    public static ParameterConfig getParameterConfig() {
        return parameterConfig;
    }

    public static void setDomainConfig(DomainConfig domainConfig) {
        RequestConfigManager.domainConfig = domainConfig;
    }

    public static void setParameterConfig(ParameterConfig parameterConfig) {
        RequestConfigManager.parameterConfig = parameterConfig;
    }
}
