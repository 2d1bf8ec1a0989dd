/*
 * Click listener shared by three screens. The type chosen at construction picks which static
 * handler receives the target and the clicked view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.videoeditor.cameraclippreview.minimovie.view.ClipsReviewPage;
import com.huawei.videoeditor.generate.dialog.NetworkTipsDialog;
import com.huawei.videoeditor.generate.studycenter.fragment.FavoriteFragment;

public final class SwitchingClickListener implements View.OnClickListener {
    public final int type;

    public final Object target;

    public SwitchingClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 goes to the clips review page, 1 to the network tips dialog, and any other value
        // to the favorites fragment. The target must be an instance of the chosen class, or the
        // cast throws ClassCastException.
        switch (type) {
            case 0:
                ClipsReviewPage.onReplaceMusicClicked((ClipsReviewPage) target, view);
                break;
            case 1:
                NetworkTipsDialog.onContinueClicked((NetworkTipsDialog) target, view);
                break;
            default:
                FavoriteFragment.onSelectAllClick((FavoriteFragment) target, view);
        }
    }
}
