/*
 * Routes a LiveData change to the comment screen. eventId 0 passes a Long to
 * dispatchCommentDataError, 1 passes a String to dispatchActionErrorString, and other ids ignore
 * the change.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;

/**
 * LiveData observer of the comment screen; eventId selects the handler for the new value.
 */
public final class ErrorStringObserver implements Observer {
    public final int eventId;

    /**
     * Must be a CommentFragment, and the value must be of the type its id expects, or onChanged
     * throws ClassCastException.
     */
    public final Object target;

    public ErrorStringObserver(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (this.eventId) {
            case 0:
                CommentFragment.dispatchCommentDataError((CommentFragment) this.target, (Long) value);
                return;
            case 1:
                CommentFragment.dispatchActionErrorString((CommentFragment) this.target, (String) value);
                return;
        }
    }
}
