// Stand-in for the ads SDK's base of splash interaction views (com.huawei.openalliance.ad.views.PPSBaseStyleView):
// behaves as the plain RelativeLayout it extends; subclasses inflate into rootView and set descTextView.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PPSBaseStyleView extends RelativeLayout {
    public View rootView;
    public TextView descTextView;

    public PPSBaseStyleView(Context context) {
        super(context);
    }

    public PPSBaseStyleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PPSBaseStyleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
