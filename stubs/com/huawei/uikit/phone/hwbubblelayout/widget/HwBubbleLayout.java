// Stand-in for the UI kit's bubble (tip) layout (com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout): behaves as the plain android.widget.LinearLayout.
package com.huawei.uikit.phone.hwbubblelayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwBubbleLayout extends android.widget.LinearLayout {
    public HwBubbleLayout(Context context) {
        super(context);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
