package com.huawei.hms.videoeditor.ui.moment.fragment;

import com.huawei.hms.videoeditor.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;

/**
 * Base of the moment pages (photo pick, preview, template selection, detail, resume). They lay
 * out in full and tell whether they are in the background (paused).
 */
public abstract class MomentBaseFragment extends BaseUiFragment {
    @Override
    public int setViewLayoutEvent() {
        return BaseFragment.NOMERA_HEIGHT;
    }

    /**
     * True between onPause and onResume.
     */
    public boolean isBackground() {
        return isBackground;
    }
}
