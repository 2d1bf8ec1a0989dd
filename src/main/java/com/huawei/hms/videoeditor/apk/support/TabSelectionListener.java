/*
 * Tab selection listener that forwards each change, with the index and with the previous and next
 * tabs cast to TabTopInfo, to one of two fragments. Type 0 goes to the text template panel, and
 * any other type goes to the template home fragment.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.fragment.app.Fragment;

import com.huawei.hms.videoeditor.ui.common.view.tab.ITabLayout;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.TextTemplatePanelFragment;
import com.huawei.hms.videoeditor.ui.template.module.TemplateHomeFragment;

public final class TabSelectionListener implements ITabLayout.OnTabSelectedListener {

    public final int type;

    public final Fragment fragment;

    public TabSelectionListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * The fragment must be of the class for its type, and both tab objects must be TabTopInfo, or
     * the casts throw on the first selection change.
     */
    public final void onTabSelectedChange(int index, Object previous, Object next) {
        if (this.type != 0) {
            TemplateHomeFragment.onTabSelectedChanged((TemplateHomeFragment) this.fragment, index, (TabTopInfo) previous, (TabTopInfo) next);
            return;
        }
        TextTemplatePanelFragment.onTabSelectedChanged((TextTemplatePanelFragment) this.fragment, index, (TabTopInfo) previous, (TabTopInfo) next);
    }
}
