/*
 * Reports an analytics event and, at most once a day, asks for a maintenance report. getInstance
 * lazily creates the shared reporter, and report packs the event id, error details, API name and
 * process key into an AppVersionInfo for the AnalyticsSdk.instance tracker. The tracker either
 * runs the event on its executor once initialized, or queues it in pendingEvents and starts a
 * TrackerInitTask thread. lastReportTime carries over between calls and drives the daily
 * maintenance callback.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsManager;

import java.util.Objects;

public final class AnalyticsReporter {
    @SuppressLint({"StaticFieldLeak"})
    public static AnalyticsReporter instance;

    /**
     * Wall-clock milliseconds when the current maintenance window began; 0 means no report has
     * been made yet, so the first report only records the time.
     */
    public long lastReportTime;

    public AnalyticsReporter() {
        this.lastReportTime = 0L;
        // Throws NullPointerException if ReportSettings.getInstance() returns null, so a reporter
        // is never built without settings.
        Objects.requireNonNull(ReportSettings.getInstance());
    }

    /**
     * The class lock is held by both the synchronized method and the inner block, so concurrent
     * first calls create only one instance.
     */
    public static synchronized AnalyticsReporter getInstance() {
        AnalyticsReporter reporter;
        synchronized (AnalyticsReporter.class) {
            if (instance == null) {
                instance = new AnalyticsReporter();
            }
            reporter = instance;
        }
        return reporter;
    }

    public final void report(Context context, int eventId, int errorCode, String errorReason,
                             String transId, String apiName, String keyProcess,
                             String appId, String[] collectUrls,
                             String initParam, String initExtra) {
        boolean sendMaintenance = false;
        // A null context ends the whole report, including the maintenance check below.
        if (context == null) {
            LogUtil.warn("nb2", "context is null.");
            return;
        }
        AnalyticsSdk tracker = AnalyticsSdk.instance;
        Objects.requireNonNull(tracker);
        HiAnalyticsManager.setAppid(appId);
        AppVersionInfo appVersionInfo = new AppVersionInfo(appId, tracker.appVersion);
        appVersionInfo.label = String.valueOf(eventId);
        // app_id is left out for a null or empty appId and transId only when null; error_reason,
        // apiName and key_process are put even when null.
        if (!TextUtils.isEmpty(appId)) {
            appVersionInfo.params.put("app_id", appId);
        }
        appVersionInfo.params.put("error_code", String.valueOf(errorCode));
        appVersionInfo.params.put("error_reason", errorReason);
        if (transId != null) {
            appVersionInfo.params.put("transId", transId);
        }
        appVersionInfo.params.put("apiName", apiName);
        appVersionInfo.params.put("key_process", keyProcess);
        // The event is dropped with a log when the tracker has no context, run now when the
        // tracker is initialized, or otherwise queued while an init thread is started.
        if (tracker.context == null) {
            LogUtil.info("Tracker", "report 1 failed context is null.");
        } else if (tracker.initialized.get()) {
            tracker.executor.execute(new TrackerReportTask(tracker, eventId, appVersionInfo));
        } else {
            // The add is made under the list's own monitor, so any other code that locks the same
            // list sees it whole.
            synchronized (tracker.pendingEvents) {
                tracker.pendingEvents.add(appVersionInfo);
            }
            tracker.context = context;
            if (!tracker.initialized.get()) {
                LogUtil.info("Tracker", "start Initialize HiAnalytics SDK.");
                new Thread(new TrackerInitTask(tracker, context, collectUrls, initParam, initExtra)).start();
            }
        }
        // Example: with a start time of T, a call at T plus 25 hours gives 90,000,000 ms, which is
        // at least 86,400,000, so the time moves to now and the callback fires; a call at T plus 1
        // hour changes nothing.
        if (this.lastReportTime != 0) {
            long elapsed = System.currentTimeMillis() - this.lastReportTime;
            // At most one maintenance report a day; a clock set back also triggers one
            if (elapsed >= 86400000 || elapsed < 0) {
                this.lastReportTime = System.currentTimeMillis();
                sendMaintenance = true;
            }
        } else {
            this.lastReportTime = System.currentTimeMillis();
        }
        // With no reportCallback set the maintenance report is skipped, though lastReportTime has
        // already moved forward.
        if (sendMaintenance && tracker.reportCallback != null) {
            LogUtil.info("Tracker", "sendMainTenReport():");
            tracker.reportCallback.onReport(1);
        }
    }
}
