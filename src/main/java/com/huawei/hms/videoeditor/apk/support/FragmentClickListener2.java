/*
 * Routes a click to a static handler on one of three template fragments, casting the stored
 * fragment to the type that index picks.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.template.module.TemplateHomeFragment;
import com.huawei.hms.videoeditor.ui.template.module.TemplatePagerFragment;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleEditFragment;

public final class FragmentClickListener2 implements View.OnClickListener {
    /**
     * 0 and 1 pick the home and pager handlers, and every other value, such as 2 or -1, falls to
     * default and the module-edit handler.
     */
    public final int index;
    public final BaseUiFragment target;

    public FragmentClickListener2(BaseUiFragment baseUiFragment, int index) {
        this.index = index;
        this.target = baseUiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                TemplateHomeFragment.onErrorRetryClick((TemplateHomeFragment) this.target, view);
                return;
            case 1:
                TemplatePagerFragment.onPagerViewClick((TemplatePagerFragment) this.target, view);
                return;
            default:
                // Reached for any unmatched index, so target must then be a
                // VideoModuleEditFragment or the cast throws ClassCastException.
                VideoModuleEditFragment.onModuleViewClick((VideoModuleEditFragment) this.target, view);
                return;
        }
    }
}
