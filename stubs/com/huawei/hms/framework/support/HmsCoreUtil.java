// Stand-in for the runtime kit's package lookup (com.huawei.hms.framework.support.HmsCoreUtil): names the mobile
// services' package, which is not installed here.
package com.huawei.hms.framework.support;

public final class HmsCoreUtil {
    private HmsCoreUtil() {
    }

    public static String getProviderPrefix() {
        return "com.huawei.hms";
    }
}
