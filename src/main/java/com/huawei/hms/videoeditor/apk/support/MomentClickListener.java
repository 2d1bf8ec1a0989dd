/*
 * Dispatches a view click to MomentResumeFragment.selectSecondStory when type is 1; with any other
 * type the click does nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.moment.fragment.MomentBaseFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentResumeFragment;

public final class MomentClickListener implements View.OnClickListener {
    public final int type;
    public final MomentBaseFragment fragment;

    public MomentClickListener(MomentBaseFragment momentBaseFragment, int type) {
        this.type = type;
        this.fragment = momentBaseFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 1:
                // The fragment passed with type 1 must be a MomentResumeFragment, or the cast
                // throws ClassCastException.
                MomentResumeFragment.selectSecondStory((MomentResumeFragment) this.fragment, view);
                return;
        }
    }
}
