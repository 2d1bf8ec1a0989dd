/*
 * Lifecycle observer that sends each new value to one of the comment fragment's static
 * dispatchers, chosen by eventId. Event 0 carries a comment-list query response and event 1
 * carries an action response. The same class can therefore watch two different LiveData sources.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchCommentListResp;

/**
 * LiveData observer of the comment screen; eventId selects the handler for the new value.
 */
public final class ResponseObserver implements Observer {
    public final int eventId;

    public final Object target;

    public ResponseObserver(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // Unknown event ids fall through the switch and silently drop the value.
        switch (this.eventId) {
            case 0:
                // The value must be a SearchCommentListResp here, or the cast throws
                // ClassCastException; the same holds for ActionResp in case 1.
                CommentFragment.dispatchCommentListResp((CommentFragment) this.target, (SearchCommentListResp) value);
                return;
            case 1:
                CommentFragment.dispatchActionResp((CommentFragment) this.target, (ActionResp) value);
                return;
        }
    }
}
