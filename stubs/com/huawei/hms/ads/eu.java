// Stand-in for the ads SDK's registry of placement-ad JavaScript bridge commands (R8 name com.huawei.hms.ads.eu): ads
// deliver none, so no command is registered and every lookup finds none.
package com.huawei.hms.ads;

public final class eu {
    private static final eu INSTANCE = new eu();

    private eu() {
    }

    public static eu Code() {
        return INSTANCE;
    }

    public z Code(String methodName) {
        return null;
    }
}
