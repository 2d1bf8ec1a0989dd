// Stand-in for the ads SDK's banner ad view (com.huawei.openalliance.ad.views.PPSBannerView): behaves as the plain
// RelativeLayout it extends; ads deliver none, so it shows no ad.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.RelativeLayout;

public class PPSBannerView extends RelativeLayout {
    public PPSBannerView(Context context) {
        super(context);
    }
}
