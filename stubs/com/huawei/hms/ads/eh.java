// Stand-in for the ads SDK's GIF drawable (R8 name com.huawei.hms.ads.eh): a plain Drawable that keeps the play callback
// it is given; ads deliver none, so it never plays.
package com.huawei.hms.ads;

import android.graphics.drawable.Drawable;

public abstract class eh extends Drawable {
    private ej playCallback;

    public void Code(ej callback) {
        this.playCallback = callback;
    }
}
