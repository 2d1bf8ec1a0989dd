// Stand-in for the ads SDK's touch helpers of click tracking (R8 name com.huawei.hms.ads.ml).
package com.huawei.hms.ads;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.videoeditor.apk.support.TouchInfo;

public final class ml {
    private ml() {
    }

    /**
     * Whether the touch is one to leave untracked: one from no view.
     */
    public static boolean V(View view, MotionEvent event) {
        return view == null || event == null;
    }

    /**
     * The touch's place in the view.
     */
    public static TouchInfo Code(View view, MotionEvent event) {
        return new TouchInfo((int) event.getX(), (int) event.getY());
    }
}
