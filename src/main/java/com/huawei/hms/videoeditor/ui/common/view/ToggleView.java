package com.huawei.hms.videoeditor.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch; its state is read when the setting it stands for is applied.
 */
public class ToggleView extends Switch {
    public ToggleView(Context context) {
        super(context);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getCurrentState() {
        return isChecked();
    }
}
