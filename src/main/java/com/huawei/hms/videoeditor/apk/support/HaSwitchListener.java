/*
 * Passes a switch change to the comment screen's anonymous-switch handler when id is 3, and
 * ignores changes for any other id.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.widget.CompoundButton;

import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;

/**
 * Checked-change listener; id 3 is the comment screen's anonymous switch.
 */
public final class HaSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int id;

    /**
     * Must be a CommentFragment when id is 3, or the cast throws ClassCastException.
     */
    public final Object target;

    public HaSwitchListener(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (this.id == 3) {
            CommentFragment.dispatchAnonymousCheckChanged((CommentFragment) this.target, button, isChecked);
        }
    }
}
