package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;

/**
 * Runnable whose id picks the UI job run on target: 11 adds the word material (cover screen, with an asset) or
 * refreshes the drafts after a delete (clip list, without one).
 */
public final class AddAssetOnUiRunnable implements Runnable {
    public final int type;

    public final Object target;

    public final Object arg;

    public AddAssetOnUiRunnable(Object target, int type) {
        this(target, null, type);
    }

    public AddAssetOnUiRunnable(Object target, Object arg, int type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (this.type != 11) {
            return;
        }
        if (this.target instanceof CoverSetActivity) {
            CoverSetActivity.dispatchAddWordMaterial((CoverSetActivity) this.target, (HVEAsset) this.arg);
        } else {
            ClipFragment.onDraftsDeleted((ClipFragment) this.target);
        }
    }
}
