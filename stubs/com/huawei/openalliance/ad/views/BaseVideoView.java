// Stand-in for the ads SDK's video view (com.huawei.openalliance.ad.views.BaseVideoView): behaves as the plain
// RelativeLayout it extends; ads deliver none, so no video plays. E is the video scale mode (1 fit, 2 crop).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseVideoView extends RelativeLayout {
    public int E = 1;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void destroyView() {
        removeAllViews();
    }
}
