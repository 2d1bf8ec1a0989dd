// Stand-in for the ads SDK's scanning light view of the splash swipe hint (com.huawei.openalliance.ad.views.ScanningView):
// behaves as the plain View it extends; it keeps the bitmap to scan and the scan position, which scanAnimator moves
// from initialPosition across the view's width.
package com.huawei.openalliance.ad.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class ScanningView extends View {
    public ValueAnimator scanAnimator;
    public float scanPosition;
    public float initialPosition;
    public Bitmap srcBitmap;

    public ScanningView(Context context) {
        super(context);
    }

    public ScanningView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public void setSrcBitmap(Bitmap bitmap) {
        this.srcBitmap = bitmap;
    }
}
