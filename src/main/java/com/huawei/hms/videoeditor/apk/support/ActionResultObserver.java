/*
 * Forwards LiveData changes to the comment screen. Each instance pairs a CommentFragment with an
 * event id, and onChanged casts the new value to the type that id expects before calling the
 * fragment's static handler.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.LikeEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadCommentResp;

/**
 * LiveData observer of the comment screen; eventId selects the handler for the new value.
 */
public final class ActionResultObserver implements Observer {
    public final int eventId;

    public final Object target;

    public ActionResultObserver(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // Id 0 expects an UploadCommentResp and id 1 a LikeEvent; any other id ignores the change.
        switch (this.eventId) {
            case 0:
                CommentFragment.dispatchAddCommentAction((CommentFragment) this.target, (UploadCommentResp) value);
                return;
            case 1:
                CommentFragment.dispatchLikeEvent((CommentFragment) this.target, (LikeEvent) value);
                return;
        }
    }
}
