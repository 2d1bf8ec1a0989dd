/*
 * A refresh header holding one centred ProgressBar whose opacity follows the pull. It fades in as
 * the header is pulled, is fully opaque while refreshing and turns invisible when finished.
 */
package com.huawei.hms.videoeditor.ui.common.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * A refresh header with a spinner that fills in as it is pulled and turns while refreshing.
 */
public class HiBesselOverView extends HiOverView {
    private ProgressBar progressBar;

    public HiBesselOverView(Context context) {
        super(context);
    }

    public HiBesselOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        // init runs from the HiOverView constructor before this class's own field initialisers.
        // progressBar has no initialiser, so this assignment survives.
        progressBar = new ProgressBar(getContext());
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onScroll(int scrollY, int pullRefreshHeight) {
        // Opacity is scrollY over the refresh height, capped at 1; for example, 33 of 66 gives
        // 0.5. The max with 1 avoids dividing by zero.
        progressBar.setAlpha(Math.min(1f, (float) scrollY / Math.max(1, pullRefreshHeight)));
    }

    @Override
    public void onRefresh() {
        progressBar.setAlpha(1f);
    }

    @Override
    public void onFinish() {
        progressBar.setAlpha(0f);
    }
}
