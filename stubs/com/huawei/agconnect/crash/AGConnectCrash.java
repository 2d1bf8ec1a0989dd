// Stand-in for the crash reporting service (com.huawei.agconnect.crash.AGConnectCrash): accepts settings; reports nothing.
package com.huawei.agconnect.crash;

public final class AGConnectCrash {
    private static final AGConnectCrash INSTANCE = new AGConnectCrash();

    private AGConnectCrash() {
    }

    public static AGConnectCrash getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
    }

    public void setCustomKey(String key, String value) {
    }

    public void enableCrashCollection(boolean enable) {
    }
}
