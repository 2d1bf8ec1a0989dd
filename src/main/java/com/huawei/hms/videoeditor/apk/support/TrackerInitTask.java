/*
 * Runnable that initializes the analytics tracker, resolving its server address from the context,
 * the issue country code, appId and channelId, and skipping the work once the tracker is marked
 * initialized.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApp;

public final class TrackerInitTask implements Runnable {
    public final AnalyticsSdk tracker;

    public final Context context;

    public final String[] args;

    public final String appId;

    public final String channelId;

    public TrackerInitTask(AnalyticsSdk tracker, Context context, String[] args, String appId, String channelId) {
        this.tracker = tracker;
        this.context = context;
        this.args = args;
        this.appId = appId;
        this.channelId = channelId;
    }

    @Override
    public final void run() {
        // Locking on the tracker keeps two concurrent runs from both seeing initialized as false
        // and initializing twice.
        synchronized (tracker) {
            if (!tracker.initialized.get()) {
                tracker.setArgs(args);
                String serverUrl = UrlResolver.resolve(context,
                        GrsApp.getInstance().getIssueCountryCode(context), appId, channelId);
                // If no server address is found, only a log line is written and initialized stays
                // false, so a later run tries again; setArgs has already been applied by then.
                if (TextUtils.isEmpty(serverUrl)) {
                    AnnotationUtils.log("Tracker", "Initialize HiAnalytics SDK.");
                } else {
                    tracker.initialize(context, serverUrl);
                    tracker.initialized.set(true);
                    tracker.onInitialized();
                }
            }
        }
    }
}
