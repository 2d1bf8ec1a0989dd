/*
 * Routes a view click to one of two static MineNewFragment handlers, chosen by the type fixed at
 * construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.main.MineNewFragment;

public final class MineFragmentClickListener implements View.OnClickListener {
    public final int type;
    public final MineNewFragment fragment;

    public MineFragmentClickListener(MineNewFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: MineNewFragment.handleUserInfoClick(this.fragment, view);
            break;
            // Every type other than 0, negatives included, goes to the about handler.
            default: MineNewFragment.handleAboutClick(this.fragment, view);
            break;
        }
    }
}
