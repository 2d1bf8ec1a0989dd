/*
 * Lifecycle observer that forwards each change to one of four template fragments, chosen by type.
 * Type 0 passes a String to the home fragment's category load error, 1 a String to the pager
 * fragment, and 2 a List to the module edit fragment. Any other type passes a TemplateResource to
 * the volume fragment.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.template.module.TemplateHomeFragment;
import com.huawei.hms.videoeditor.ui.template.module.TemplatePagerFragment;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleEditFragment;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleVolumeFragment;

import java.util.List;

public final class FragmentObserver implements Observer {

    public final int type;

    public final BaseUiFragment fragment;

    public FragmentObserver(BaseUiFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * The else-if order sends every type other than 0, 1 or 2 (for example 3 or -1) to the volume
     * fragment. The fragment and value must match the chosen branch's classes, or the casts throw.
     */
    public final void onChanged(Object value) {
        int i = this.type;
        if (i == 0) {
            TemplateHomeFragment.onCategoryLoadError((TemplateHomeFragment) this.fragment, (String) value);
        } else if (i == 1) {
            TemplatePagerFragment.onStringChanged((TemplatePagerFragment) this.fragment, (String) value);
        } else if (i != 2) {
            VideoModuleVolumeFragment.onTemplateResourceChanged((VideoModuleVolumeFragment) this.fragment, (TemplateResource) value);
        } else {
            VideoModuleEditFragment.onListChanged((VideoModuleEditFragment) this.fragment, (List) value);
        }
    }
}
