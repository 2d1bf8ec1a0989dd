/*
 * Builds a video send intent carrying the title, the text and the caller's extras, then starts it
 * through a chooser so the user picks the receiving app. Extras are copied by type, and values
 * that are neither Parcelable nor Serializable are dropped silently.
 */
package com.huawei.hms.videoeditor.commonutils.jumputil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.Serializable;
import java.util.Map;

/**
 * Hands data to whichever app takes it.
 */
public final class JumpAppUtil {
    private static final String TAG = "JumpAppUtil";

    private static final String VIDEO_TYPE = "video/*";

    private JumpAppUtil() {
    }

    /**
     * Sends the title and text with the extras as an implicit share of a video, letting the user
     * pick the app. A Uri extra is granted for reading.
     */
    public static void implicitJumpWithData(Activity activity, Map<String, Object> extra, String title,
        String content) {
        // A null activity makes the call a no-op.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(VIDEO_TYPE);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (extra != null) {
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                Object value = entry.getValue();
                // Uri is checked before the general Parcelable case, since Uri is itself
                // Parcelable; the order is what adds the read grant.
                if (value instanceof Uri) {
                    intent.putExtra(entry.getKey(), (Uri) value);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (value instanceof Parcelable) {
                    intent.putExtra(entry.getKey(), (Parcelable) value);
                } else if (value instanceof Serializable) {
                    // Strings and boxed numbers are Serializable, so they pass here.
                    intent.putExtra(entry.getKey(), (Serializable) value);
                }
            }
        }
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            SmartLog.e(TAG, "no app takes the data");
        }
    }
}
