/*
 * Routes a view click to one of several screens. onClick casts the stored target to the class
 * whose handler the id picks, then passes it the clicked view. For example, id 23 with a
 * CommentFragment calls dispatchCloseClick.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextClipDeleteDialog;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentResumeFragment;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlayerView;

/**
 * Click listener of several screens; id selects the screen's click handler.
 */
public final class ErrorRetryClickAction implements View.OnClickListener {
    /**
     * Only 3, 18, 23 and 28 are handled, and clicks with any other id do nothing.
     */
    public final int id;

    /**
     * Must match the class the id names, or the cast throws ClassCastException on click.
     */
    public final Object target;

    public ErrorRetryClickAction(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.id) {
            case 3:
                TextClipDeleteDialog.performDeleteTextAndAudioClick((TextClipDeleteDialog) this.target, view);
                return;
            case 18:
                MomentResumeFragment.selectThirdStory((MomentResumeFragment) this.target, view);
                return;
            case 23:
                CommentFragment.dispatchCloseClick((CommentFragment) this.target, view);
                return;
            case 28:
                Page2ListPlayerView.onPlayLayoutClick((Page2ListPlayerView) this.target, view);
                return;
        }
    }
}
