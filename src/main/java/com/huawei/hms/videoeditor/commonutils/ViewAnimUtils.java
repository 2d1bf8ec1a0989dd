package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.view.View;

/**
 * Small view animations.
 */
public final class ViewAnimUtils {
    private static final long FADE_DURATION = 300L;

    private ViewAnimUtils() {
    }

    /**
     * Fades the view out, then hides it and restores its opacity for the next time it shows.
     */
    public static void fadeOut(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.animate().cancel();
        view.animate()
            .alpha(0f)
            .setDuration(FADE_DURATION)
            .withEndAction(() -> {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            })
            .start();
    }
}
