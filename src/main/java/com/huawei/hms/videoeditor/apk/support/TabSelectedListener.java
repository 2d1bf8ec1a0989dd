/*
 * Forwards a tab selection change to a static handler on one of three menu fragment classes,
 * chosen by an index fixed at construction. The new index and both tab info objects are passed
 * through unchanged.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.common.view.tab.ITabLayout;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.effect.SoundEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.StickerAnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.special.fragment.SpecialPanelFragment;

public final class TabSelectedListener implements ITabLayout.OnTabSelectedListener {
    public final MenuBaseFragment fragment;
    public final int tabIndex;

    public TabSelectedListener(MenuBaseFragment menuBaseFragment, int i) {
        this.tabIndex = i;
        this.fragment = menuBaseFragment;
    }

    @Override // com.huawei.hms.videoeditor.ui.common.view.tab.ITabLayout.OnTabSelectedListener
    public final void onTabSelectedChange(int i, Object obj, Object obj2) {
        switch (this.tabIndex) {
            case 0:
                SoundEffectFragment.onTabChanged((SoundEffectFragment) this.fragment, i, (TabTopInfo) obj, (TabTopInfo) obj2);
                return;
            case 1:
                StickerAnimationFragment.onTabChanged((StickerAnimationFragment) this.fragment, i, (TabTopInfo) obj, (TabTopInfo) obj2);
                return;
            default:
                SpecialPanelFragment.onTabChanged((SpecialPanelFragment) this.fragment, i, (TabTopInfo) obj, (TabTopInfo) obj2);
                return;
        }
    }
}
