/*
 * Forwards LiveData values either to a MomentActivity loading handler or to a CommentFragment
 * reply-error handler, chosen by the type given at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.videoeditor.generate.HncActivity;

import java.util.List;

public final class FragmentResultObserver implements Observer {
    public final int type;
    public final Object target;

    /**
     * target must be an instance of the class that this type dispatches to. Otherwise the first
     * onChanged call throws ClassCastException.
     */
    public FragmentResultObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Only types 13 and 14 dispatch; for any other type onChanged returns without casting or
        // calling anything.
        switch (this.type) {
            case 13:
                // A null value passes the Boolean cast unchanged and reaches the handler as null.
                MomentActivity.onSynthesisLoadingChanged((MomentActivity) this.target, (Boolean) value);
                return;
            case 14:
                CommentFragment.dispatchAddReplyError((CommentFragment) this.target, (MaterialsException) value);
                return;
        }
    }
}
