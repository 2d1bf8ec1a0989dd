// Stand-in for the ads SDK's logger (R8 name com.huawei.hms.ads.fj): writes to android.util.Log.
package com.huawei.hms.ads;

import android.util.Log;

import java.util.Locale;

public final class fj {
    private fj() {
    }

    public static void V(String tag, String message) {
        Log.i(tag, message);
    }

    public static void Z(String tag, String message) {
        Log.w(tag, message);
    }

    public static void Code(String tag, String format, Object... args) {
        Log.d(tag, String.format(Locale.ENGLISH, format, args));
    }
}
