// Stand-in for the address lookup service's static entry (com.huawei.hms.framework.network.grs.GrsApi): nothing to set up.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public final class GrsApi {
    private GrsApi() {
    }

    public static int grsSdkInit(Context context, GrsBaseInfo grsBaseInfo) {
        return 0;
    }
}
