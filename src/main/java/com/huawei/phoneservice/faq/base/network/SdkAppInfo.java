/*
 * Creates one shared instance on the first call. That call initialises the global HTTP client,
 * gives the application context to the tracker and the logger, and prunes dated log files. Later
 * calls return the stored instance and repeat none of this work.
 */
package com.huawei.phoneservice.faq.base.network;

import android.app.Application;
import android.util.Log;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;
import androidx.annotation.Keep;
import com.huawei.phoneservice.faq.base.tracker.FaqTrack;
import com.huawei.phoneservice.faq.base.util.FaqLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

@Keep
public final class SdkAppInfo {
    public static final Companion Companion = new Companion();
    /**
     * Null until the first initAppInfo call creates it; every later call returns this same object.
     */
    private static volatile SdkAppInfo INSTANCE = null;

    public static final class Companion {
    }

    private SdkAppInfo(Application application) {
        HttpClientGlobalInstance.getInstance().init(application);
        // The tracker holds the context only through a weak reference, so the context can still be
        // collected.
        FaqTrack.contextReference = new WeakReference<>(application.getApplicationContext());
    }

    public static final SdkAppInfo initAppInfo(Application application) {
        Objects.requireNonNull(Companion);
        if (INSTANCE == null) {
            INSTANCE = new SdkAppInfo(application);
            FaqLogger.appContext = application.getApplicationContext();
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The calendar is lenient, so day 0 rolls back to the last day of the previous month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
            // Formatting to day precision drops the time of day, so yesterday holds only the
            // previous date.
            String yesterday = simpleDateFormat.format(calendar.getTime());
            // Remove log files dated yesterday or earlier
            File logDirectory = new File(FaqLogger.getLogDirectory());
            try {
                if (logDirectory.exists()) {
                    String[] fileNames = logDirectory.list();
                    // Parsing the formatted string back gives midnight of yesterday in the default
                    // time zone.
                    long cutoff = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(yesterday).getTime();
                    if (fileNames != null) {
                        for (String fileName : fileNames) {
                            // parse reads a leading yyyy-MM-dd date and ignores any trailing text.
                            // A name that does not start with a date throws ParseException, which
                            // ends the whole pass.
                            long fileDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(fileName).getTime();
                            // Both values are midnight times, so files dated yesterday compare
                            // equal and are deleted, while today's files are kept.
                            if (cutoff >= fileDate) {
                                File logFile = new File(FaqLogger.getLogDirectory() + File.separator + fileName);
                                if (logFile.exists()) {
                                    logFile.delete();
                                }
                            }
                        }
                    }
                }
            } catch (ParseException e) {
                // A parse failure is only logged, and the instance is still returned.
                Log.e("FaqLogger", "  ParseException ");
            }
        }
        return INSTANCE;
    }
}
