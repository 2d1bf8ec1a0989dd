package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.moment.fragment.MomentBaseFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentResumeFragment;

public final class MomentClickListener implements View.OnClickListener {
    public final int type;
    public final MomentBaseFragment fragment;

    public MomentClickListener(MomentBaseFragment momentBaseFragment, int i) {
        this.type = i;
        this.fragment = momentBaseFragment;
    }

    /**
     * Casts the fragment by type, so the type must match the subclass that was passed in.
     */
    @Override
    public final void onClick(View view) {
        int i = this.type;
        MomentBaseFragment momentBaseFragment = this.fragment;
        switch (i) {
            case 1:
                MomentResumeFragment.selectSecondStory((MomentResumeFragment) momentBaseFragment, view);
                return;
        }
    }
}
