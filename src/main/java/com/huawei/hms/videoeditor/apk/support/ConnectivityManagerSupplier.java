/*
 * Supplies the system ConnectivityManager on each get() by asking the stored Context for the
 * "connectivity" service and casting the result.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityManagerSupplier implements ValueSupplier {
    public final Context context;

    public ConnectivityManagerSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return (ConnectivityManager) this.context.getSystemService("connectivity");
    }
}
