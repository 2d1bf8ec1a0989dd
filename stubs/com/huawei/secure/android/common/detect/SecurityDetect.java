// Stand-in for the secure SDK's runtime detection (com.huawei.secure.android.common.detect.SecurityDetect): the native
// check is not available here, so nothing is detected.
package com.huawei.secure.android.common.detect;

public final class SecurityDetect {
    private SecurityDetect() {
    }

    public static boolean irpj() {
        return false;
    }
}
