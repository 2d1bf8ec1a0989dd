/*
 * LiveData observer that routes changes to one of two text-editing fragments. Kind 0 casts the
 * held fragment to EditTextBubblesFragment and passes the value as MaterialsDownloadInfo; any
 * other kind casts it to EditTextStyleFragment and passes a String.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseMaterialsAuthFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextBubblesFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextStyleFragment;

public final class BubblesStyleObserver implements Observer {
    public final int kind;
    public final MenuBaseMaterialsAuthFragment fragment;

    public BubblesStyleObserver(MenuBaseMaterialsAuthFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onChanged(Object value) {
        // The caller must pair kind with a fragment of the matching subclass; a mismatch throws
        // ClassCastException on the first change.
        switch (this.kind) {
            case 0:
                EditTextBubblesFragment.onDownloadInfoChanged((EditTextBubblesFragment) this.fragment, (MaterialsDownloadInfo) value);
                return;
            default:
                EditTextStyleFragment.onStyleChanged((EditTextStyleFragment) this.fragment, (String) value);
                return;
        }
    }
}
