/*
 * Builds one-row old and new lists of CommentReplyData, held as DelegateType, and asks
 * CommentDiffCallback to compare old row 0 with new row 0.
 */
package com.huawei.hms.videoeditor.ui.template.comment;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentReplyData;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.DelegateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The comment list's diff: a reply the user has just liked is the same row with new contents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentDiffCallbackTest {
    @Test
    public void aLikedReplyIsAChangedRow() {
        // Both replies share the id "r1"; only the new one sets likeStatus 1 and likesCount 1, and
        // the old one keeps its default values.
        CommentReplyData before = new CommentReplyData();
        before.setReplyId("r1");
        CommentReplyData after = new CommentReplyData();
        after.setReplyId("r1");
        after.setLikeStatus(1);
        after.setLikesCount(1);
        List<DelegateType> oldRows = Collections.singletonList(before);
        List<DelegateType> newRows = Collections.singletonList(after);

        // The positions index the old and the new list; false means the adapter treats the row as
        // changed and rebinds it.
        assertFalse(new CommentDiffCallback(oldRows, newRows).areContentsTheSame(0, 0));
    }
}
