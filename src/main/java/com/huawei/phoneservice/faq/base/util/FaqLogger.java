package com.huawei.phoneservice.faq.base.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the FAQ and feedback SDK: each line goes to the Android log and, once the SDK has its context (SdkAppInfo),
 * to the day's file (yyyy-MM-dd.log) in the log directory, which the SDK clears of older days.
 */
public final class FaqLogger {
    public static Context appContext;

    private static final String LOG_DIR = "faq_sdk_log";

    private FaqLogger() {
    }

    public static String getLogDirectory() {
        Context context = appContext;
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, LOG_DIR).getPath();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (appContext == null) {
            return;
        }
        Date now = new Date();
        File dir = new File(getLogDirectory());
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": "
                + msg + "\n");
        } catch (IOException e) {
            Log.e("FaqLogger", "write log fail");
        }
    }
}
