package com.huawei.hms.videoeditor.ui.menu.asset.sticker;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.adapter.TextTemplateItemAdapter;

import java.util.List;

/**
 * The sticker page's grid adapter. A sticker tile works as a text template tile does (preview,
 * download mark, progress, one selected tile), so it is that adapter under the sticker page's name.
 */
public class StickerItemAdapter extends TextTemplateItemAdapter {
    public StickerItemAdapter(Fragment fragment, Context context, List<MaterialsCutContent> list, int layoutId) {
        super(fragment, context, list, layoutId);
    }
}
