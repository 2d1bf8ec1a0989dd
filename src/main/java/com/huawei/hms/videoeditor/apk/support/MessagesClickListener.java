/*
 * Click listener bound to one MessagesFragment that hands the clicked view to the fragment's
 * primary handler for mode 0 and to its secondary handler for any other mode.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;

public final class MessagesClickListener implements View.OnClickListener {
    public final int mode;
    public final MessagesFragment fragment;

    public MessagesClickListener(MessagesFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The mode is fixed at construction, so a given listener always routes to the same
        // handler.
        switch (mode) {
            case 0:
                MessagesFragment.onPrimaryClick(fragment, view);
                break;
            default:
                MessagesFragment.onSecondaryClick(fragment, view);
                break;
        }
    }
}
