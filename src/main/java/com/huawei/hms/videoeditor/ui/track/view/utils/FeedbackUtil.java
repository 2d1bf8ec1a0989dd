package com.huawei.hms.videoeditor.ui.track.view.utils;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * A short buzz when a dragged clip snaps to a mark.
 */
public class FeedbackUtil {
    /**
     * @param type 0 for the snap buzz
     */
    public static void vibrate(View view, int type) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }
}
