// Stand-in for the ads SDK's registry of native-ad JavaScript bridge commands (R8 name com.huawei.hms.ads.et): ads
// deliver none, so no command is registered and every lookup finds none.
package com.huawei.hms.ads;

public final class et {
    private static final et INSTANCE = new et();

    private et() {
    }

    public static et Code() {
        return INSTANCE;
    }

    public z Code(String methodName) {
        return null;
    }
}
