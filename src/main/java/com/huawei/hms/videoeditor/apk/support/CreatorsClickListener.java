/*
 * Sends a click on a CreatorsInActivity view to its finish handler when type is 0, and to its
 * works-delete handler otherwise.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.creators.CreatorsInActivity;

public final class CreatorsClickListener implements View.OnClickListener {
    public final int type;
    public final CreatorsInActivity activity;

    public CreatorsClickListener(CreatorsInActivity creatorsInActivity, int type) {
        this.type = type;
        this.activity = creatorsInActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 is singled out; every other value, including negatives, takes the delete path.
        switch (this.type) {
            case 0:
                CreatorsInActivity.finishClickForward(this.activity, view);
                return;
            default:
                CreatorsInActivity.worksDeleteClickForward(this.activity, view);
                return;
        }
    }
}
