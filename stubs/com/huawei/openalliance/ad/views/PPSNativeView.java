// Stand-in for the ads SDK's native ad view (com.huawei.openalliance.ad.views.PPSNativeView): behaves as the plain
// RelativeLayout it extends; ads deliver none, so it shows no ad.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.RelativeLayout;

public class PPSNativeView extends RelativeLayout {
    public PPSNativeView(Context context) {
        super(context);
    }

    /**
     * Told of the native view's events by the view it is bound to.
     */
    public interface i {
    }
}
