/*
 * Relays observed values to static handlers on a text style fragment. Type 0 passes material
 * download info, and any other type passes a word asset.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextStyleFragment;

public final class EditTextStyleObserver implements Observer {
    public final int type;

    public final EditTextStyleFragment fragment;

    public EditTextStyleObserver(EditTextStyleFragment editTextStyleFragment, int type) {
        this.type = type;
        this.fragment = editTextStyleFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0:
                EditTextStyleFragment.onDownloadInfoChanged(this.fragment, (MaterialsDownloadInfo) value);
                return;
            // Every type except 0 falls here. The value must be an HVEWordAsset, or the cast
            // throws ClassCastException.
            default:
                EditTextStyleFragment.onWordAssetChanged(this.fragment, (HVEWordAsset) value);
                return;
        }
    }
}
