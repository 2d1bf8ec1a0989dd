/*
 * Lets the sticker grid report a chosen sticker's content, or that the selected sticker was tapped
 * again to remove it.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.sticker;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

/**
 * Callback for sticker selection changes
 */
public interface StickerListener {
    void onStickerDelete();

    void onStickerSelect(MaterialsCutContent materialsCutContent);
}
