// Stand-in for the app performance monitoring service (com.huawei.agconnect.apms.APMS): accepts settings; collects and
// reports nothing.
package com.huawei.agconnect.apms;

public final class APMS {
    private static final APMS INSTANCE = new APMS();

    private APMS() {
    }

    public static APMS getInstance() {
        return INSTANCE;
    }

    public void setCollectionUrl(String url) {
    }

    public void enableAnrMonitor(boolean enable) {
    }
}
