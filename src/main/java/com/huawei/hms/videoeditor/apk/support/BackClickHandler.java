/*
 * Click listener that passes the clicked view to MomentResumeFragment when id is 18; any other id
 * ignores the click. For id 18, target must be a MomentResumeFragment, or the cast throws when the
 * view is clicked.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.moment.fragment.MomentResumeFragment;

/**
 * Click listener; id 18 picks the first suggested story of the moment resume screen.
 */
public final class BackClickHandler implements View.OnClickListener {
    public final int id;

    public final Object target;

    public BackClickHandler(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.id) {
            case 18:
                MomentResumeFragment.selectFirstStory((MomentResumeFragment) this.target, view);
                return;
        }
    }
}
