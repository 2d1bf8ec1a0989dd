/*
 * Routes a click to one of three static HncActivity handlers, chosen by the view type fixed at
 * construction, passing the stored activity and the clicked view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.videoeditor.generate.HncActivity;

/**
 * Forwards clicks to one of the HncActivity handlers, chosen by view type.
 */
public final class HncClickListener implements View.OnClickListener {

    public final HncActivity activity;
    public final int viewType;

    public HncClickListener(HncActivity activity, int viewType) {
        this.viewType = viewType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 0 selects onBackClick and 1 selects onSquareClick; every other value, including
        // negatives, goes to onVerticalDeleteClick.
        switch (this.viewType) {
            case 0:
                HncActivity.onBackClick(activity, view);
                return;
            case 1:
                HncActivity.onSquareClick(activity, view);
                return;
            default:
                HncActivity.onVerticalDeleteClick(activity, view);
                return;

        }
    }
}
