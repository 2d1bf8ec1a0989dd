/*
 * Adapter that lets a ClipFragment act as both an AI hint dialog's positive-click listener and a
 * permission request callback, passing each event and its arguments to a static ClipFragment
 * handler along with the held fragment.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

public final class ClipFragmentCallbacks implements AIHintDialog.OnPositiveClickListener, RequestCallback {
    /**
     * The fragment handed to every forwarded handler; it is fixed at construction.
     */
    public final ClipFragment fragment;

    public ClipFragmentCallbacks(ClipFragment clipFragment) {
        this.fragment = clipFragment;
    }

    @Override
    public final void onPositiveClick() {
        ClipFragment.onAutoHintConfirm(this.fragment);
    }

    @Override
    public final void onResult(boolean allGranted, List grantedList, List deniedList) {
        ClipFragment.onOneCardPermissionResult(this.fragment, allGranted, grantedList, deniedList);
    }
}
