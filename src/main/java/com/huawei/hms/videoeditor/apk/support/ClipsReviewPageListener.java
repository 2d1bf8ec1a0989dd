/*
 * Bridges camera-clip preview callbacks to a ClipsReviewPage. One object serves as the dialog
 * positive and cancel listeners, the time-axis load listener, the scroll-view touch-down callback
 * and the generic dialog listener. Each callback forwards to a static ClipsReviewPage method,
 * passing the page stored at construction, so the page must be set before any of these interfaces
 * are registered.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieCustomDialog;
import com.huawei.videoeditor.cameraclippreview.minimovie.listener.DialogListenerInterface;
import com.huawei.videoeditor.cameraclippreview.minimovie.view.ClipsReviewPage;
import com.huawei.videoeditor.cameraclippreview.minimovie.view.ClipsTimeAxis;
import com.huawei.videoeditor.cameraclippreview.minimovie.view.MiniMovieScrollView;

public final class ClipsReviewPageListener implements MiniMovieCustomDialog.OnPositiveClickListener, ClipsTimeAxis.OnViewLoadListener, MiniMovieScrollView.TouchDownCallback, MiniMovieCustomDialog.OnCancelClickListener, DialogListenerInterface {
    /**
     * Read only by dialogListener; no other callback looks at it.
     */
    public final int type;
    public final ClipsReviewPage page;

    public ClipsReviewPageListener(ClipsReviewPage clipsReviewPage, int type) {
        this.type = type;
        this.page = clipsReviewPage;
    }

    @Override
    public void onCancelClick() {
        ClipsReviewPage.onExportErrorPositive(this.page);
    }

    @Override
    public void dialogListener() {
        // The switch has only a default branch, so whatever type was passed, this callback resumes
        // the page after a cancel.
        switch (this.type) {
            default:
                ClipsReviewPage.resumeAfterCancel(this.page);
                break;
        }
    }

    @Override
    public void onViewLoadFinished() {
        ClipsReviewPage.onTimeAxisLoaded(this.page);
    }

    @Override
    public void onPositiveClick() {
        ClipsReviewPage.onClearDialogPositive(this.page);
    }

    @Override
    public void touchDown() {
        ClipsReviewPage.playIfMusicLongEnough(this.page);
    }
}
