package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;

/**
 * Routes a click by type: 0 goes to the common fragment's detail handler. The root fragment has
 * no click handler, so any other type is ignored.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final int type;

    public final BaseUiFragment fragment;

    public FragmentClickListener(BaseUiFragment baseUiFragment, int type) {
        this.type = type;
        this.fragment = baseUiFragment;
    }

    @Override
    public final void onClick(View view) {
        // The fragment must be of the class cast to for this type, or a ClassCastException is
        // thrown.
        switch (this.type) {
            case 0:
                MediaPickCommonFragment.onDetailClick((MediaPickCommonFragment) this.fragment, view);
                return;
        }
    }
}
