// Stand-in for the ads SDK's click tracker of a view (R8 name com.huawei.hms.ads.mk): keeps whether tracking is on and
// the last touch; ads deliver none, so nothing is reported.
package com.huawei.hms.ads;

import com.huawei.hms.videoeditor.apk.support.TouchInfo;

public class mk {
    private final mm view;
    private boolean trackEnabled;
    private TouchInfo lastTouch;

    public mk(mm view) {
        this.view = view;
    }

    public boolean V() {
        return trackEnabled;
    }

    public void Code(boolean enabled) {
        this.trackEnabled = enabled;
    }

    public void Code(TouchInfo touchInfo) {
        this.lastTouch = touchInfo;
    }
}
