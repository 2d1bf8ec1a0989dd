/*
 * Pairs a target object with an id fixed at construction. On each click the id is matched to one
 * of four screen classes, target is cast to that class, and the class's static handler receives
 * target and the clicked view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceDialog;

/**
 * Click listener of several screens; id selects the screen's click handler.
 */
public final class BackClickListener implements View.OnClickListener {
    public final int id;

    public final Object target;

    public BackClickListener(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Ids 4, 6, 7 and 13 need target to be a SearchTutorialActivity, CreatorPopWindow,
        // CreatorPopupView and VideoEditServiceDialog in that order. A mismatch throws
        // ClassCastException, and any other id ignores the click.
        switch (this.id) {
            case 4:
                SearchTutorialActivity.onEmptyRetryClick((SearchTutorialActivity) this.target, view);
                return;
            case 6:
                CreatorPopWindow.handleDeleteClick((CreatorPopWindow) this.target, view);
                return;
            case 7:
                CreatorPopupView.handleOtherClick((CreatorPopupView) this.target, view);
                return;
            case 13:
                VideoEditServiceDialog.dispatchConfirm((VideoEditServiceDialog) this.target, view);
                return;
            default:
                return;
        }
    }
}
