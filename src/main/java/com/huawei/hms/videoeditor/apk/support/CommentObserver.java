/*
 * Observer that forwards each changed value to a static CommentFragment dispatcher chosen by its
 * type code.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;

public final class CommentObserver implements Observer {
    public final int type;

    public final CommentFragment fragment;

    public CommentObserver(CommentFragment materialFragment, int type) {
        this.type = type;
        this.fragment = materialFragment;
    }

    @Override
    public void onChanged(Object u) {
        // Type 0 casts the value to MaterialsException for the add-comment error; any other type
        // casts it to Boolean, so a value of the wrong class throws ClassCastException.
        switch (this.type) {
            case 0:
                CommentFragment.dispatchAddCommentError(this.fragment, (MaterialsException) u);
                break;

            default:
                CommentFragment.dispatchWeakRealNameResult(this.fragment, (Boolean) u);
                break;
        }
    }

}
