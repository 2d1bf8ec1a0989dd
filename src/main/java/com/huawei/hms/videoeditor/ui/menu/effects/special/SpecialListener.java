package com.huawei.hms.videoeditor.ui.menu.effects.special;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerListener;

/**
 * The special effect panel's answer to its pages (StickerItemFragment): an effect picked from a page, or "none".
 */
public interface SpecialListener extends StickerListener {
    void onSpecialDelete();

    void onSpecialSelect(MaterialsCutContent selectData);

    @Override
    default void onStickerDelete() {
        onSpecialDelete();
    }

    @Override
    default void onStickerSelect(MaterialsCutContent materialsCutContent) {
        onSpecialSelect(materialsCutContent);
    }
}
