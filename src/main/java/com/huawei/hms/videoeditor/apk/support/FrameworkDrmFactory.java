/*
 * Supplies ExoPlayer's ExoMediaDrm through the shared INSTANCE: acquireExoMediaDrm tries the
 * framework DRM for the scheme uuid and falls back to a dummy. The class also holds separate
 * static helpers for string building, logging, toasts, menu item setup and int-to-name lookups,
 * none sharing state.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.drm.DummyExoMediaDrm;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.history.HistoryToastData;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;

import java.util.Map;
import java.util.UUID;

public final class FrameworkDrmFactory implements ExoMediaDrm.Provider {
    /**
     * The class has no fields, so one shared instance serves every caller.
     */
    public static final FrameworkDrmFactory INSTANCE = new FrameworkDrmFactory();

    public static Object getModelValue(AIRemoteModel model, StringBuilder builder, String suffix, Map map) {
        // The lookup key is the model name followed by suffix; the caller's builder keeps both
        // appends.
        builder.append(model.getModelName());
        builder.append(suffix);
        // Returns null when no entry has that key.
        return map.get(builder.toString());
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatFour(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        // Example: value 7 and suffix "px" append "7px".
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static void putToastData(int first, int second, Map map, Integer key) {
        // Replaces any entry already stored under the key.
        map.put(key, new HistoryToastData(first, second));
    }

    public static void makeToast(FragmentActivity activity, int resId, FragmentActivity context, int duration) {
        // The text comes from the activity's resources, while context hosts the toast; the two can
        // be different objects.
        ToastWrapper.makeText(context, activity.getString(resId), duration).show();
    }

    public static void setMenuItemFields(MenuItem item, int icon, String menuCode, String assetType, String editMenu) {
        item.setDefaultIcon(icon);
        item.setMenuCode(menuCode);
        item.setHaAssetType(assetType);
        item.setHaEditMenu(editMenu);
    }

    public static void logWarnWithInt(String message, int value, String tag) {
        // Warn level.
        SmartLog.w(tag, message + value);
    }

    public static void logErrorWithException(String message, Exception exception, String tag) {
        // Appends the exception's toString, which holds the class name as well as the message.
        com.huawei.hms.videoeditor.commonutils.SmartLog.e(tag, message + exception);
    }

    public static void logInfoConcat(String message, String value, String tag) {
        SmartLog.i(tag, message + value);
    }

    public static void logInfoBoolean(String message, boolean value, String tag) {
        SmartLog.i(tag, message + value);
    }

    public static void appendAndLogInfo(StringBuilder builder, int value, String tag) {
        builder.append(value);
        SmartLog.i(tag, builder.toString());
    }

    public static void logIntValue(String message, int value, String tag) {
        SmartLog.i(tag, message + value);
    }

    public static void logDebugConcat(String message, int value, String tag) {
        // Debug level, unlike the info-level helpers above.
        SmartLog.d(tag, message + value);
    }

    public static String compressionMethodName(int method) {
        // Values 1 to 4 name a method; any other value gives the text "null".
        if (method == 1) {
            return "NONE";
        } else if (method == 2) {
            return "ZIP_STANDARD";
        } else if (method == 3) {
            return "ZIP_STANDARD_VARIANT_STRONG";
        } else {
            return method == 4 ? "AES" : "null";
        }
    }

    public static String mergeModeName(int mode) {
        // Values 1 to 5 name modes in order; MergePathsContent.toString prints this result.
        if (mode == 1) {
            return "MERGE";
        } else if (mode == 2) {
            return "ADD";
        } else if (mode == 3) {
            return "SUBTRACT";
        } else if (mode == 4) {
            return "INTERSECT";
        } else {
            return mode == 5 ? "EXCLUDE_INTERSECTIONS" : "null";
        }
    }

    public static String hashAlgorithmName(int algorithm) {
        // Only 1 is named; any other value throws a NullPointerException.
        switch (algorithm) {
            case 1:
                return "sha-256";
            default:
                throw null;
        }
    }

    public static char charAtSum(int first, int second, int third, CharSequence reader) {
        // The index is the sum, so (1, 2, 3) reads charAt(6); an index out of range throws
        // IndexOutOfBoundsException.
        return reader.charAt(first + second + third);
    }

    public static int sumFour(int first, int second, int third, int fourth) {
        // int overflow wraps silently.
        return first + second + third + fourth;
    }

    /**
     * Every Exception thrown while building the framework DRM, an unsupported scheme included,
     * ends as a logged error and a DummyExoMediaDrm (FrameworkMediaDrm.newInstance wraps them). Callers never see an exception from here, but
     * Errors still propagate.
     */
    @Override
    public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        try {
            // Builds the framework-backed DRM for the scheme uuid.
            return FrameworkMediaDrm.newInstance(uuid);
        } catch (UnsupportedDrmException e) {
            // The tag names the framework class, and the message includes the uuid.
            Log.e("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + ".");
            // The dummy keeps the result non-null when the scheme is unsupported.
            return new DummyExoMediaDrm();
        }
    }
}
