/*
 * Routes a click to a static handler of one of four screens. Each instance pairs a target with a
 * type number. onClick casts target to the class that type stands for and passes it with the
 * clicked view, so a target of another class throws ClassCastException.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;
import com.huawei.hms.videoeditor.terms.privacy.AccretionServiceDialog;

/**
 * Click listener whose id picks the handler on target: 5 the add card, 8 reloads the messages, 11 the 15 s row of
 * the creator popup, 14 confirms the service dialog.
 */
public final class AccretionSureAction implements View.OnClickListener {
    public final int type;

    public final Object target;

    public AccretionSureAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // A type other than 5, 8, 11 or 14 makes the click do nothing.
        switch (this.type) {
            case 5:
                ClipFragment.onAddCardClick((ClipFragment) this.target, view);
                return;
            case 8:
                MessagesFragment.dispatchRefreshRequested((MessagesFragment) this.target, view);
                return;
            case 11:
                CreatorPopupView.handle15Click((CreatorPopupView) this.target, view);
                return;
            case 14:
                AccretionServiceDialog.dispatchConfirmClick((AccretionServiceDialog) this.target, view);
                return;
        }
    }
}
