/*
 * Routes a popup's dismiss event to a static handler on a fragment, chosen by a type code. Type 0
 * goes to the creator courses fragment and every other value goes to the comment fragment. The
 * stored fragment must be of the matching class, or the cast throws ClassCastException.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorCoursesFragment;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;

public final class FragmentDismissListener implements PopupWindow.OnDismissListener {
    public final Fragment fragment;
    public final int type;

    public FragmentDismissListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        switch (this.type) {
            case 0:
                CreatorCoursesFragment.onPopupDismissed((CreatorCoursesFragment) this.fragment);
                return;
            default:
                CommentFragment.dispatchShowActionPopWindowDismiss((CommentFragment) this.fragment);
                return;
        }
    }
}
