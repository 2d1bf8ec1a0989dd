// Stand-in for the UI kit's switch (com.huawei.uikit.hwswitch.widget.HwSwitch): behaves as the plain android.widget.Switch,
// with its track drawable and focus colour at hand for subclasses.
package com.huawei.uikit.hwswitch.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Switch;

public class HwSwitch extends Switch {
    protected Drawable mTrackDrawable;

    public HwSwitch(Context context) {
        super(context);
        mTrackDrawable = getTrackDrawable();
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackDrawable = getTrackDrawable();
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackDrawable = getTrackDrawable();
    }

    @Override
    public void setTrackDrawable(Drawable track) {
        super.setTrackDrawable(track);
        mTrackDrawable = track;
    }

    /**
     * The colour of the outline drawn round a focused switch.
     */
    public int getFocusedPathColor() {
        return Color.rgb(0x25, 0x6f, 0xff);
    }
}
