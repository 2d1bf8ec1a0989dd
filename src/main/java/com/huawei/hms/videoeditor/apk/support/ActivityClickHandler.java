/*
 * Forwards clicks to static handlers on five screens and dialogs. Each instance pairs a target
 * with an id, and onClick casts target to the class that id belongs to, so a target of the wrong
 * class throws ClassCastException.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceUpdateDialog;
import com.huawei.hms.videoeditor.ui.materialshop.activity.PopularMoreActivity;

/**
 * Click listener of several screens; id selects the screen's click handler.
 */
public final class ActivityClickHandler implements View.OnClickListener {
    public final int id;

    public final Object target;

    public ActivityClickHandler(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Id 6 goes to ClipFragment, 10 to SearchTutorialActivity, 11 to TutorialsPagerFragment,
        // 16 to VideoEditServiceUpdateDialog and 19 to PopularMoreActivity; any other id ignores
        // the click.
        switch (this.id) {
            case 6:
                ClipFragment.onSelectAllClick((ClipFragment) this.target, view);
                return;
            case 10:
                SearchTutorialActivity.onClearClick((SearchTutorialActivity) this.target, view);
                return;
            case 11:
                TutorialsPagerFragment.dispatchEmptyRetryClick((TutorialsPagerFragment) this.target, view);
                return;
            case 16:
                VideoEditServiceUpdateDialog.onSureClick((VideoEditServiceUpdateDialog) this.target, view);
                return;
            case 19:
                PopularMoreActivity.onErrorRetryClick((PopularMoreActivity) this.target, view);
                return;
        }
    }
}
