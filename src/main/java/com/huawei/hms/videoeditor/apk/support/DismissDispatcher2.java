/*
 * Runs the dismiss handler of one of five screens when a PopupWindow closes; kind chooses which
 * screen's static method is called, and target is passed to it.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.widget.PopupWindow;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorPicturesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;
import com.huawei.hms.videoeditor.ui.template.module.activity.SearchTemplateActivity;

public final class DismissDispatcher2 implements PopupWindow.OnDismissListener {
    public final int kind;
    public final Object target;
    public DismissDispatcher2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        // Kinds 0 to 3 pick their own class; every other value, negative or above 3, goes to
        // SearchTemplateActivity. The target must be an instance of the class its kind selects, or
        // the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                CreatorPicturesFragment.resetWindowAlpha((CreatorPicturesFragment) this.target);
                return;
            case 1:
                CreatorTemplateFragment.restoreWindowAlpha((CreatorTemplateFragment) this.target);
                return;
            case 2:
                SearchTutorialActivity.resetWindowAlpha((SearchTutorialActivity) this.target);
                return;
            case 3:
                MediaPickCommonFragment.restoreWindowAlpha((MediaPickCommonFragment) this.target);
                return;
            default:
                SearchTemplateActivity.restoreWindowAlpha((SearchTemplateActivity) this.target);
                return;
        }
    }
}
