/*
 * Lets one listener class serve two buttons of a MediaPickCommonFragment, chosen by id. target
 * must be that fragment, or the cast fails when the button is clicked.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;

/**
 * Click listener of the media picker: 0 the confirm icon, 1 the gallery title and its arrow.
 */
public final class CertainClickAction implements View.OnClickListener {
    public final int id;

    public final Object target;

    public CertainClickAction(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Ids other than 0 and 1 leave the click unhandled, with no error.
        switch (this.id) {
            case 0:
                MediaPickCommonFragment.onCertainClick((MediaPickCommonFragment) this.target, view);
                return;
            case 1:
                MediaPickCommonFragment.onTitleBarClick((MediaPickCommonFragment) this.target, view);
                return;
        }
    }
}
