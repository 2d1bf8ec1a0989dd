/*
 * Routes a view click to one of three screen handlers, using a type code fixed at construction.
 * Code 20 goes to the moment activity's preview click, 22 to the resume fragment's goBack, and 25
 * to the comment fragment's real-name click. Any other code ignores the click.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentResumeFragment;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;

public final class DispatchClickListener implements View.OnClickListener {

    public final Object target;

    public final int type;

    public DispatchClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * target is cast to the class that matches the type, so a mismatched target and type throws
     * ClassCastException on click.
     */
    public final void onClick(View view) {
        switch (this.type) {
            case 20:
                MomentActivity.onPreviewLayoutClick((MomentActivity) this.target, view);
                return;
            case 22:
                MomentResumeFragment.goBack((MomentResumeFragment) this.target, view);
                return;
            case 25:
                CommentFragment.dispatchWeakRealNameClick((CommentFragment) this.target, view);
                return;
            default:
                return;
        }
    }
}
