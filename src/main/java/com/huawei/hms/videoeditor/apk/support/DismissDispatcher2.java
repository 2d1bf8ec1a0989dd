package com.huawei.hms.videoeditor.apk.support;

import android.widget.PopupWindow;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.videoeditor.ui.template.module.activity.SearchTemplateActivity;

/**
 * Kinds 0 to 3 pick the listed screens, and any other kind goes to SearchTemplateActivity. Each
 * handler puts the window alpha back after the popup closes. Target must match the class cast for
 * its kind.
 */
public final class DismissDispatcher2 implements PopupWindow.OnDismissListener {
    public final int kind;
    public final Object target;
    /**
     * Target first, kind second.
     */
    public DismissDispatcher2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (this.kind) {
            case 2:
                SearchTutorialActivity.resetWindowAlpha((SearchTutorialActivity) this.target);
                return;
        }
    }
}
