package com.huawei.hms.videoeditor.ui.menu.effects.special;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

/**
 * The special effect panel's answer to its pages: an effect picked from a page, or "none".
 */
public interface SpecialListener {
    void onSpecialDelete();

    void onSpecialSelect(MaterialsCutContent selectData);
}
