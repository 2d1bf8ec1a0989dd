/*
 * Forwards each LiveData value to a static handler chosen by eventId, and casts both target and
 * the value to the types that handler takes.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadReplyResp;
import com.huawei.videoeditor.generate.materialupload.MaterialPickActivity;
import com.huawei.videoeditor.generate.network.response.TagListResp;

/**
 * LiveData observer of the comment replies and the material tag list; eventId selects the handler.
 */
public final class CategoryListObserver implements Observer {
    public final int eventId;

    public final Object target;

    public CategoryListObserver(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // Event 6 needs a CommentFragment target and UploadReplyResp values; event 12 needs a
        // MaterialPickActivity target and TagListResp values. A wrong pairing throws
        // ClassCastException when a value arrives, and any other id drops the value.
        switch (this.eventId) {
            case 6:
                CommentFragment.dispatchAddReplyResp((CommentFragment) this.target, (UploadReplyResp) value);
                return;
            case 12:
                MaterialPickActivity.onTagListResult((MaterialPickActivity) this.target, (TagListResp) value);
                return;
        }
    }
}
