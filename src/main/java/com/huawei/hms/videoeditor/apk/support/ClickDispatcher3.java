/*
 * One click listener serves several screens: the id chosen at construction picks which static
 * handler receives the stored target and the clicked view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.view.HomeClipPopWindow;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceUpdateDialog;

public final class ClickDispatcher3 implements View.OnClickListener {
    public final int id;
    /**
     * Must be an instance of the class that the id's branch casts to, or the click throws
     * ClassCastException.
     */
    public final Object target;
    public ClickDispatcher3(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Only ids 2, 5, 6, 8 and 12 have a branch; any other id makes the click do nothing.
        switch (id) {
            case 2:
                ClipFragment.onSelectDeleteClick((ClipFragment) target, view);
                break;
            case 5:
                TutorialsPagerFragment.dispatchErrorRetryClick((TutorialsPagerFragment) target, view);
                break;
            case 6:
                MessagesFragment.onDeleteSelectedClick((MessagesFragment) target, view);
                break;
            case 8:
                HomeClipPopWindow.handleWindowClick((HomeClipPopWindow) target, view);
                break;
            case 12:
                VideoEditServiceUpdateDialog.onCancelClick((VideoEditServiceUpdateDialog) target, view);
                break;
        }
    }
}
