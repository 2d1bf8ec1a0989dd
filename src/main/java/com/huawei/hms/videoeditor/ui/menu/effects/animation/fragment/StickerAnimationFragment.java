/*
 * Runs AnimationFragment's apply and clear flow for stickers, swapping in the sticker animation
 * column, a cycle tab in place of the combined one, and the selected asset alone as the target,
 * with no main-lane fallback.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;

/**
 * The animation panel of the selected sticker: tabs for its enter, leave and cycle animations.
 */
public class StickerAnimationFragment extends AnimationFragment {
    /**
     * No arguments are set; the getAsset override never reads them.
     */
    public static StickerAnimationFragment newInstance() {
        return new StickerAnimationFragment();
    }

    /**
     * Tab bridge of the shared tab listener.
     */
    public static void onTabChanged(StickerAnimationFragment fragment, int index, TabTopInfo previous,
        TabTopInfo next) {
        // Only the index is used; the previous and next tab infos are ignored.
        fragment.loadTab(index);
    }

    @Override
    protected String getFatherColumnId() {
        return MaterialsCutFatherColumn.STICKER_ANIMATION_COLUMN;
    }

    @Override
    protected String[] getTypes() {
        return new String[] {HVEEffect.ENTER_ANIMATION, HVEEffect.LEAVE_ANIMATION, HVEEffect.CYCLE_ANIMATION};
    }

    @Override
    protected HVEAsset getAsset() {
        return mSelectedViewModel.getSelectedAsset(mActivity);
    }
}
