// Stand-in for the app-connect service's instance (com.huawei.agconnect.AGConnectInstance): holds the context and the
// options read from the app's own settings; null until initialize is called.
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {
    private static volatile AGConnectInstance instance;

    private final Context context;

    private final AGConnectOptions options;

    private AGConnectInstance(Context context, AGConnectOptionsBuilder builder) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.options = new AGConnectOptions(this.context, builder.getRoutePolicy());
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            initialize(context, new AGConnectOptionsBuilder());
        }
    }

    public static synchronized void initialize(Context context, AGConnectOptionsBuilder builder) {
        instance = new AGConnectInstance(context, builder);
    }

    public Context getContext() {
        return context;
    }

    public AGConnectOptions getOptions() {
        return options;
    }
}
