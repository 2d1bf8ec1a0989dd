/*
 * An indeterminate progress spinner. Its show and hide switch it between VISIBLE and GONE, so a
 * hidden spinner takes no room in the layout.
 */
package com.huawei.hms.videoeditor.ui.common.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A spinning loading indicator that show and hide bring up and take away.
 */
public class LoadingIndicatorView extends ProgressBar {
    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor delegates here, so every constructor puts the bar in
        // indeterminate mode. It spins instead of showing a fixed fraction.
        setIndeterminate(true);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
