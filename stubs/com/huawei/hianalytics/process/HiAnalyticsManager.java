// Stand-in for the analytics SDK's registry (com.huawei.hianalytics.process.HiAnalyticsManager): finds instances by tag.
package com.huawei.hianalytics.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HiAnalyticsManager {
    private static final Map<String, HiAnalyticsInstance> INSTANCES = new ConcurrentHashMap<>();

    private HiAnalyticsManager() {
    }

    public static HiAnalyticsInstance getInstanceByTag(String tag) {
        return tag == null ? null : INSTANCES.get(tag);
    }

    /**
     * Empty in this stub; the real registry records the app id for reporting.
     */
    public static void setAppid(String appId) {
    }

    static HiAnalyticsInstance register(String tag, boolean replace) {
        if (replace) {
            HiAnalyticsInstance instance = new HiAnalyticsInstance();
            INSTANCES.put(tag, instance);
            return instance;
        }
        return INSTANCES.computeIfAbsent(tag, key -> new HiAnalyticsInstance());
    }
}
