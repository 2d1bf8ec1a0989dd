/*
 * LiveData observer that forwards each changed value to one of three static handlers, picked by
 * its mode. The three shared instances cover modes 0, 1 and 2, and each value is cast to the type
 * its chosen handler takes.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.TextTemplateItemFragment;
import com.huawei.hms.videoeditor.ui.template.detail.BasicsDataDelegate;

public final class ChangeObserver implements Observer {
    public static final ChangeObserver INSTANCE_0 = new ChangeObserver(0);
    public static final ChangeObserver INSTANCE_1 = new ChangeObserver(1);
    public static final ChangeObserver INSTANCE_2 = new ChangeObserver(2);
    public final int mode;

    public ChangeObserver(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onChanged(Object object) {
        // The cast depends on the mode, so a value of the wrong type throws ClassCastException
        // before any handler runs. Mode 2 and every mode above it end up in the default text
        // handler.
        switch (mode) {
            case 0:
                TutorialsDetailActivity.onContentChanged((String) object);
                break;
            case 1:
                TextTemplateItemFragment.onDownloadInfoChanged((MaterialsDownloadInfo) object);
                break;
            default:
                BasicsDataDelegate.onTextChanged((String) object);
                break;
        }
    }
}
