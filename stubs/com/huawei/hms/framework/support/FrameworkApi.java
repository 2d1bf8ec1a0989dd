// Stand-in for the runtime kit's version (com.huawei.hms.framework.support.FrameworkApi): there is no separate runtime
// kit here, so the platform's own API level stands for it.
package com.huawei.hms.framework.support;

import android.os.Build;

public final class FrameworkApi {
    private FrameworkApi() {
    }

    /**
     * The runtime's version.
     */
    public static final class VERSION {
        public static final int RUNTIME_INT = Build.VERSION.SDK_INT;

        private VERSION() {
        }
    }
}
