// Stand-in for the phone's big-data event reporter (com.huawei.a.d): accepts the events and reports them to no one.
package com.huawei.a;

import android.content.Context;

public final class d {
    private d() {
    }

    public static void a(Context context, int eventId) {
    }

    public static void a(Context context, int eventId, String message) {
    }

    public static void a(Context context, int eventId, String message, int priority) {
    }
}
