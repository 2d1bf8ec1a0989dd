// Stand-in for the ads SDK's logger (com.huawei.hms.ads.AdLog): writes to android.util.Log.
package com.huawei.hms.ads;

import android.util.Log;

import java.util.Locale;

public final class AdLog {
    private AdLog() {
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(Locale.ENGLISH, format, args));
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
