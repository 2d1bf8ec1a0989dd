/*
 * Forwards a view click to the media pick fragment's material shop handler, casting the stored
 * target to that fragment. Ids other than 1 fall through the switch, and the click is ignored.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;

/**
 * Click listener of the media picker's material shop title (id 1).
 */
public final class MaterialClickAction implements View.OnClickListener {
    public final int id;

    public final Object target;

    public MaterialClickAction(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.id) {
            case 1:
                MediaPickCommonFragment.onMaterialShopClick((MediaPickCommonFragment) this.target, view);
                return;
        }
    }
}
