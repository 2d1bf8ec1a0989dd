package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.mediasingle.dialog.ResolutionDialog;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlayerView;

/**
 * One listener type serving many screens. The action index fixed at construction picks which
 * static handler gets the click, with target as its first argument. Each index belongs to exactly
 * one target class, so the index and the object given to the constructor must agree.
 */
public final class FragmentClickHandler implements View.OnClickListener {
    /**
     * Fixed per instance. Renumbering a case silently reroutes every listener already built with
     * that index.
     */
    public final int action;
    /**
     * Held as Object and cast only on click, so a mismatched target throws ClassCastException when
     * the view is tapped, not when the listener is made.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Example: new FragmentClickHandler(commentFragment, 25) sends clicks to
        // CommentFragment.dispatchRefreshClick with that fragment and the clicked view. The view is
        // always passed through unchanged.
        switch (action) {
            case 25:
                CommentFragment.dispatchRefreshClick((CommentFragment) target, view);
                break;
            case 27:
                Page2ListPlayerView.onContainerClick((Page2ListPlayerView) target, view);
                break;
        }
    }

    /**
     * Arguments come target first, index second, the reverse of the field order.
     */
    public FragmentClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
