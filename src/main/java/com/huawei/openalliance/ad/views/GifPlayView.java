/*
 * An ImageView that shows an eh drawable after handing it the ej callback stored by
 * setPlayCallback.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.hms.ads.eh;
import com.huawei.hms.ads.ej;

public class GifPlayView extends ImageView {

    public ej a;

    public GifPlayView(Context context) {
        super(context);
    }

    public GifPlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setGifDrawable(eh drawable) {
        // The callback is read at this moment, so setPlayCallback must come first; a later call
        // does not reach a drawable already set, and a is null if it was never called.
        drawable.Code(this.a);
        setImageDrawable(drawable);
    }

    public void setPlayCallback(ej callback) {
        this.a = callback;
    }
}
