/*
 * Forwards a click to a static handler on the screen or view stored in target, passing the clicked
 * view along.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceDialog;

/**
 * Click listener that routes to the handler selected by {@code index}.
 */
public final class ClickRouter implements View.OnClickListener {
    /**
     * Fixed at construction. Each case value picks a specific handler; any other value does
     * nothing.
     */
    public final int index;
    /**
     * Must be an instance of the class whose handler index selects; for example, index 6 casts it
     * to SearchTutorialActivity, so any other type throws ClassCastException on click.
     */
    public final Object target;

    public ClickRouter(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each matched case returns at once, so at most one handler runs per click.
        switch (this.index) {
            case 2:
                SettingActivity.invokeUpdateClick((SettingActivity) this.target, view);
                return;
            case 6:
                SearchTutorialActivity.onErrorRetryClick((SearchTutorialActivity) this.target, view);
                return;
            case 7:
                CreatorPopupView.handle30Click((CreatorPopupView) this.target, view);
                return;
            case 12:
                VideoEditServiceDialog.dispatchCancel((VideoEditServiceDialog) this.target, view);
                return;
        }
    }
}
