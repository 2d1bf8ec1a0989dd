/*
 * Sends analytics events through a HiAnalytics instance after checking whether the user experience
 * setting allows reporting. The constructor builds one config and uses it for both maintenance and
 * operation data. Each report reruns the permission check, using system properties and a secure
 * setting. That setting is cached in a static field of OobeChecker, so it is shared across
 * reporters.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;

import java.util.Locale;

public final class HaReporter {
    public HiAnalyticsInstance analyticsInstance;
    public final Logger2 logger;
    public final OobeChecker checker;

    /**
     * Throws ConfigException for a null or empty URL before anything is built.
     */
    public HaReporter(Context context, String tag, String hiAnalyticsUrl, Logger2 logger) throws ConfigException {
        if (TextUtils.isEmpty(hiAnalyticsUrl)) {
            throw new ConfigException();
        }
        this.logger = logger;
        logger.log("HaReporter", LogMessageBuilder2.concat("hiAnalyticsUrl is ", hiAnalyticsUrl));
        checker = new OobeChecker(logger);
        // UUID collection is turned off in the config.
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder().setCollectURL(hiAnalyticsUrl).setEnableUUID(false).build();
        analyticsInstance = new HiAnalyticsInstance.Builder(context).setMaintConf(config)
            .setOperConf(config)
            .refresh(tag);
        analyticsInstance.setAppid("com.huawei.wisesecurity.common");
    }

    public void reportEvent(Context ctx, EventData eventData) {
        if (analyticsInstance == null) {
            logger.log("HaReporter", "onEvent null == analyticsInstance");
            return;
        }
        // true when the user experience program does not allow reporting
        boolean experienceDisabled;
        if (!checker.oobeCheckEnabled) {
            checker.logger.log("BIChecker", "oobe check is off, report is on");
            experienceDisabled = false;
        } else if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            experienceDisabled = true;
            if (ctx != null) {
                boolean chinaRom;
                // ROM region is decided from the locale region property first, then the locale
                // property containing "cn", then the default locale country.
                String region = CompatUtils.getSystemProperty("ro.product.locale.region");
                if (!TextUtils.isEmpty(region)) {
                    chinaRom = "cn".equalsIgnoreCase(region);
                } else {
                    String locale = CompatUtils.getSystemProperty("ro.product.locale");
                    if (!TextUtils.isEmpty(locale)) {
                        chinaRom = locale.toLowerCase(Locale.US).contains("cn");
                    } else {
                        String country = Locale.getDefault().getCountry();
                        chinaRom = !TextUtils.isEmpty(country) && "cn".equalsIgnoreCase(country);
                    }
                }
                if (!chinaRom) {
                    checker.logger.log("BIChecker", "not ChinaROM");
                    try {
                        // Outside that region, only a stored value of 1 enables reporting; a
                        // missing setting leaves it disabled.
                        OobeChecker.analyticsState = Settings.Secure.getInt(ctx.getContentResolver(),
                            "hw_app_analytics_state");
                        checker.logger.log("BIChecker", "hw_app_analytics_state value is " + OobeChecker.analyticsState);
                        if (OobeChecker.analyticsState == 1) {
                            experienceDisabled = false;
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        checker.logger.log("BIChecker", "Get OOBE failed");
                    }
                } else if (OobeChecker.analyticsState != 0) {
                    experienceDisabled = false;
                }
            }
        } else {
            checker.logger.log("BIChecker", "not huawei device, report is on");
            experienceDisabled = false;
        }
        if (experienceDisabled) {
            logger.log("HaReporter", "onEvent isEnabledUserExperience is false");
            return;
        }
        try {
            // Event type 1 is sent with the event's id and built data. Any exception is logged as
            // a warning and not rethrown.
            analyticsInstance.onEvent(1, eventData.getEventId(), eventData.build());
            logger.log("HaReporter", "onEvent success");
        } catch (Exception e) {
            String message = EditorUtils.exceptionMessage(e, new StringBuilder("onEvent fail : "));
            String logTag = logger.buildTag("HaReporter");
            Log.w(CommonUtils.formatTag(logTag), CommonUtils.formatMessage(logTag, message, new Object[0]));
        }
    }
}
