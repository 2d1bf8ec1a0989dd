/*
 * Builds a multi-type comment list adapter by registering one view delegate per row type with the
 * base adapter: top-level comments, replies and control rows. Each delegate gets its own click
 * listener. The id of the resource's owner goes only to the comment and reply delegates.
 */
package com.huawei.hms.videoeditor.ui.template.comment;

import android.content.Context;

import com.huawei.hms.videoeditor.ui.common.adapter.comment.RMCommandAdapter;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.CommentControlView;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.CommentItemView;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.CommentReplyView;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.DelegateType;

import java.util.List;

public class CommentAdapter extends RMCommandAdapter<DelegateType> {

    /**
     * Row type keys. Each key selects the delegate registered for it in the constructor, so a new
     * row type needs both a new key and a registered delegate.
     */
    public static final int TYPE_LEVEL_ONE = 1;

    public static final int TYPE_LEVEL_TWO = 2;

    public static final int TYPE_CONTROL = 3;

    public CommentAdapter(Context context, List<DelegateType> data,
                          CommentItemView.OnActionClickListener itemClickListener,
                          CommentReplyView.OnActionClickListener replyClickListener,
                          CommentControlView.OnActionClickListener controlClickListener,
                          String resourceUserId) {
        super(context, data);
        addItemViewDelegate(TYPE_LEVEL_ONE, new CommentItemView(context, itemClickListener, resourceUserId));
        addItemViewDelegate(TYPE_LEVEL_TWO, new CommentReplyView(context, replyClickListener, resourceUserId));
        addItemViewDelegate(TYPE_CONTROL, new CommentControlView(context, controlClickListener));
    }
}
