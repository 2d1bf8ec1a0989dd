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
    private static volatile SdkAppInfo INSTANCE = null;

    public static final class Companion {
    }

    private SdkAppInfo(Application application) {
        HttpClientGlobalInstance.getInstance().init(application);
        FaqTrack.contextReference = new WeakReference<>(application.getApplicationContext());
    }

    public static final SdkAppInfo initAppInfo(Application application) {
        Objects.requireNonNull(Companion);
        // Only the first call builds the instance and prunes old logs; later calls return that
        // instance and ignore their argument.
        if (INSTANCE == null) {
            INSTANCE = new SdkAppInfo(application);
            FaqLogger.appContext = application.getApplicationContext();
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = new Date();
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            // Field 5 is Calendar.DAY_OF_MONTH. The calendar is lenient, so day 0 rolls back to
            // the last day of the previous month.
            instance.set(5, instance.get(5) - 1);
            String format = simpleDateFormat.format(instance.getTime());
            // Remove log files dated yesterday or earlier
            File file = new File(FaqLogger.getLogDirectory());
            try {
                if (file.exists()) {
                    String[] list = file.list();
                    // Parsing the formatted text again gives midnight of that day, so the cutoff
                    // carries no time of day.
                    long time = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(format).getTime();
                    if (list != null) {
                        for (String str : list) {
                            // Only the leading yyyy-MM-dd of the name is read. A name that doesn't
                            // start with a date throws and ends the scan, so the remaining files
                            // are kept.
                            long time2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(str).getTime();
                            if (time >= time2) {
                                File file2 = new File(FaqLogger.getLogDirectory() + File.separator + str);
                                if (file2.exists()) {
                                    file2.delete();
                                }
                            }
                        }
                    }
                }
            } catch (ParseException e) {
                Log.e("FaqLogger", "  ParseException ");
            }
        }
        return INSTANCE;
    }
}
