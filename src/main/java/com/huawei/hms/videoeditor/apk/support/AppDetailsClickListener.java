/*
 * Dialog button handler that opens the system application-details settings screen for the
 * context's own package, logging a warning instead when the context is null or the launch throws.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class AppDetailsClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public AppDetailsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (context == null) {
            AnnotationUtils.logWarn("UIUtil", "context is null.");
            return;
        }
        try {
            AnnotationUtils.logInfo("UIUtil", "gotoAppDetailForResult");
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK is set so startActivity also works when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception, for example when no activity handles the intent, is logged by class
            // name only and the click is otherwise ignored.
            AnnotationUtils.logWarn("UIUtil", e.getClass().getSimpleName());
        }
    }
}
