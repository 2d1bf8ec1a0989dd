/*
 * Process-wide static registry holding one DomainConfig and one ParameterConfig, both created
 * eagerly when the class loads and replaceable through setters.
 */
package com.huawei.hms.videoeditor.common.network.http.config;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.audioeditor.common.network.http.config.DomainConfig;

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

    /**
     * Replacing the object changes what every later getParameterConfig call returns. Values set on
     * the previous instance are not carried over, so BaseCloudConverter reads the certificate hash
     * from the new one.
     */
    public static void setParameterConfig(ParameterConfig parameterConfig) {
        RequestConfigManager.parameterConfig = parameterConfig;
    }
}
