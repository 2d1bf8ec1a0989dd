package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;

/**
 * Posted work with one int argument; id 4 scrolls the comment list to the replied comment.
 */
public final class ScrollToReplyTask implements Runnable {
    public final int id;

    public final Object target;

    public final int index;

    public ScrollToReplyTask(Object target, int index, int id) {
        this.id = id;
        this.target = target;
        this.index = index;
    }

    @Override
    public void run() {
        if (this.id == 4) {
            CommentFragment.dispatchScrollToReplyItem((CommentFragment) this.target, this.index);
        }
    }
}
