/*
 * Lets one object act as both a dialog listener and a positive-click listener for a
 * ClipsReviewPage. dialogListener calls resumeAfterCancel and a positive click calls
 * onRemakeConfirmed, each through a static method that takes the page.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieCustomDialog;
import com.huawei.videoeditor.cameraclippreview.minimovie.listener.DialogListenerInterface;
import com.huawei.videoeditor.cameraclippreview.minimovie.view.ClipsReviewPage;

public final class ClipsReviewDialogListener implements DialogListenerInterface, MiniMovieCustomDialog.OnPositiveClickListener {
    public final ClipsReviewPage page;

    public ClipsReviewDialogListener(ClipsReviewPage page) {
        this.page = page;
    }

    @Override
    public void dialogListener() {
        ClipsReviewPage.resumeAfterCancel(this.page);
    }

    @Override
    public void onPositiveClick() {
        ClipsReviewPage.onRemakeConfirmed(this.page);
    }
}
