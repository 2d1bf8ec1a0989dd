/*
 * Routes a view click to one of two static handlers on CommentDetailFragment, picked by the action
 * code fixed at construction, so one class can serve several buttons on the same fragment.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.template.comment.CommentDetailFragment;

public final class CommentClickListener implements View.OnClickListener {
    public final int action;
    public final CommentDetailFragment fragment;
    public CommentClickListener(CommentDetailFragment commentDetailFragment, int i) {
        this.action = i;
        this.fragment = commentDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CommentDetailFragment.onHeaderReplyInputClick(this.fragment, view);
                return;
            // Any action other than 0 ends here, so codes such as 1 or -1 both add a comment
            // instead of failing.
            default:
                CommentDetailFragment.onAddCommentClick(this.fragment, view);
                return;
        }
    }
}
