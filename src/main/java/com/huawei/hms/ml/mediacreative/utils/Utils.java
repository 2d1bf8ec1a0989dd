package com.huawei.hms.ml.mediacreative.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Utils
 */
public final class Utils {
    /**
     * The longest side a video may have: 4096 (4K).
     */
    private static final int MAX_4K_SIDE = 4096;

    private static Toast sToast;

    private Utils() {
    }

    /**
     * Whether the device has a connected network. A null context counts as no network.
     */
    public static boolean isNetwork(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) service).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user which of the files handed in can't be opened. Returns true when none of them can (the caller
     * then stops); when only some can't, their number is shown and the rest go on.
     */
    public static boolean showFormatSupportToast(Activity activity, ArrayList<Uri> uris, ArrayList<MediaData> datas) {
        int total = uris == null ? 0 : uris.size();
        int supported = datas == null ? 0 : datas.size();
        if (supported == 0) {
            showToastQuickly(activity, activity.getString(R.string.error_file_tips_single_video), Toast.LENGTH_LONG);
            return true;
        }
        if (total > supported) {
            String tips = activity.getResources().getQuantityString(R.plurals.error_file_tips, total - supported);
            showToastQuickly(activity,
                String.format(Locale.ROOT, tips, NumberFormat.getInstance().format(total - supported)),
                Toast.LENGTH_LONG);
        }
        return false;
    }

    /**
     * Shows a toast at once, replacing the one still showing.
     */
    public static synchronized void showToastQuickly(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        sToast.show();
    }

    /**
     * Whether a video is larger than 4K on either side.
     */
    public static boolean isOutOf4K(MediaData mediaData) {
        if (mediaData == null || mediaData.getType() != MediaData.MEDIA_VIDEO) {
            return false;
        }
        return mediaData.getWidth() > MAX_4K_SIDE || mediaData.getHeight() > MAX_4K_SIDE;
    }

    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
