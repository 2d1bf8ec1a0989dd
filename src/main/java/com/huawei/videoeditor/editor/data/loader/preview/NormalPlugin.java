/*
 * Adds one preview entry per Item value, in declaration order, each backed by a common mood style.
 * loadPlugin reads the project's media source path once. For each Item, getStyle maps it to an
 * IStyle.Common value and has DataManager create the style, building a source-specific path when a
 * source is known. Each entry's label and thumbnail come from the Item's resource ids.
 */
package com.huawei.videoeditor.editor.data.loader.preview;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.data.adapter.BaseCategoryAdapter;
import com.huawei.videoeditor.editor.data.category.BaseRepresentation;
import com.huawei.videoeditor.editor.data.category.CategoryEntry;
import com.huawei.videoeditor.editor.data.category.StyleRepresentation;
import com.huawei.videoeditor.editor.data.category.onRequestCallback;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.app.App;
import com.huawei.videolib.style.IStyle;
import com.huawei.videolib.style.PlayStyle;

public class NormalPlugin extends StylePlugin {

    @Override
    public void loadPlugin(BaseCategoryAdapter adapter, ProjectInfo projectInfo) {
        // The adapter and the project must both be present, or no entries are added.
        if (adapter == null || projectInfo == null) {
            return;
        }
        final String mediaSourcePath = projectInfo.getMediaSourcePath();

        // This yields six entries, from BREEZE through SAUCY, in enum order.
        for (Item item : Item.values()) {
            adapter.add(new CategoryEntry(this, adapter, new StyleRepresentation(getStyle(item, adapter.getContext(), mediaSourcePath), item.nameId, item.drawableId)));
        }
    }

    /**
     * Maps the Item to a Common style, for example REMINISENCE to SENTIMENTAL and SAUCY to CUTE.
     * It then creates the PlayStyle from either the plain path or the source-specific one.
     */
    private PlayStyle getStyle(Item item, Context context, String mediaSourcePath) {
        final DataManager dataManager = ((App) context.getApplicationContext()).getDataManager();
        final IStyle.Common common;
        switch (item) {
            case BREEZE:
                common = IStyle.Common.WARM;
                break;

            case REMINISENCE:
                common = IStyle.Common.SENTIMENTAL;
                break;

            case AFTERNOON:
                common = IStyle.Common.UPLIFTING;
                break;

            case WALK:
                common = IStyle.Common.MERRY;
                break;

            case RISE:
                common = IStyle.Common.IMPOSING;
                break;

            case SAUCY:
                common = IStyle.Common.CUTE;
                break;

            // Any other value gets WARM, the same style as BREEZE.
            default:
                common = IStyle.Common.WARM;
                break;
        }

        // Without a media source the style's default path is used
        return mediaSourcePath == null ?
                (PlayStyle) dataManager.createObject(common.path)
                : (PlayStyle) dataManager.createObject(DataManager.makeCommonStylePath(common, mediaSourcePath));
    }

    /**
     * Each constant pairs a label string resource with a thumbnail drawable. Adding a constant
     * adds an entry, and it is mapped to WARM unless getStyle gets its own case.
     */
    enum Item {
        BREEZE(R.string.style_breeze, R.drawable.style_thumb_breeze),
        REMINISENCE(R.string.style_reminiscence, R.drawable.style_thumb_reminiscence),
        AFTERNOON(R.string.style_afternoon, R.drawable.style_thumb_afternoon),
        WALK(R.string.style_walk, R.drawable.style_thumb_walk),
        RISE(R.string.style_rise, R.drawable.style_thumb_rise),
        SAUCY(R.string.style_cute, R.drawable.style_thumb_cute);

        final int nameId;
        final int drawableId;

        Item(int nameId, int drawableId) {
            this.nameId = nameId;
            this.drawableId = drawableId;
        }
    }

    @Override
    public Bitmap requestBitmap(onRequestCallback callback, int entryPosition, BaseRepresentation representation) {
        return null;
    }

}
