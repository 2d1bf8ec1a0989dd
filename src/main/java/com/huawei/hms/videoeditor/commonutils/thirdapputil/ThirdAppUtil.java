/*
 * Builds video send intents, either open to a chooser or aimed at one named activity. Both are
 * launched through one helper that ignores a null activity and logs rather than throwing when no
 * app can take the intent or the launch is refused.
 */
package com.huawei.hms.videoeditor.commonutils.thirdapputil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Sharing an exported video with other apps.
 */
public final class ThirdAppUtil {
    private static final String TAG = "ThirdAppUtil";

    private static final String VIDEO_TYPE = "video/*";

    private ThirdAppUtil() {
    }

    /**
     * Package info with flags 0 is enough here, since only existence matters; an unknown package
     * throws NameNotFoundException.
     */
    public static boolean isAppAvailable(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Offers the video to every app that takes one, with its web address as text when there is one.
     */
    public static void jumpMoreWithTitle(Activity activity, String title, Uri videoUri, String videoUrl) {
        // The intent is built even for a null activity; start then discards it.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(VIDEO_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        // The web address is added only when present, so receivers see no empty text extra.
        if (videoUrl != null) {
            intent.putExtra(Intent.EXTRA_TEXT, videoUrl);
        }
        // Lets the receiving app read the content URI without holding its own permission for it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, Intent.createChooser(intent, title));
    }

    /**
     * Hands the video to one activity of another app.
     */
    public static void jumpOtherAppWithMedia(Activity activity, String packageName, String activityName,
        String title, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An explicit component means no chooser, so a missing or unexported activity fails inside
        // start with ActivityNotFoundException or SecurityException.
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.setType(VIDEO_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // The exception message is logged and the call returns normally.
            SmartLog.e(TAG, "no app takes the video: " + e.getMessage());
        }
    }
}
