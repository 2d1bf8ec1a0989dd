/*
 * Adds three portrait preview entries, each built from one IStyle.Protagonist variant; the class
 * is marked deprecated. loadPlugin walks the Item values in order. getStyle maps PORTRAIT_1,
 * PORTRAIT_2 and PORTRAIT_3 to Protagonist ONE, TWO and THREE and creates the style from that
 * variant's path. Project info is never read.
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

@Deprecated
public class ProtagonistPlugin extends StylePlugin {
    @Override
    public void loadPlugin(BaseCategoryAdapter adapter, ProjectInfo projectInfo) {
        // Only the adapter is checked, because projectInfo is never used here.
        if (adapter == null) {
            return;
        }

        for (Item item : Item.values()) {
            adapter.add(new CategoryEntry(this, adapter, new StyleRepresentation(getStyle(item, adapter.getContext()), item.nameId, item.drawableId)));
        }
    }

    /**
     * The application context must be an App to reach the DataManager.
     */
    private PlayStyle getStyle(Item item, Context context) {
        final DataManager manager = ((App) context.getApplicationContext()).getDataManager();
        final IStyle.Protagonist protagonist;

        switch (item) {
            case PORTRAIT_1:
                protagonist = IStyle.Protagonist.ONE;
                break;
            case PORTRAIT_2:
                protagonist = IStyle.Protagonist.TWO;
                break;
            case PORTRAIT_3:
                protagonist = IStyle.Protagonist.THREE;
                break;
            // An Item with no case here makes loadPlugin throw IllegalArgumentException, so every
            // new constant needs its own mapping.
            default:
                throw new IllegalArgumentException("unrecognized parameter: " + item);
        }
        return (PlayStyle) manager.createObject(protagonist.path);
    }

    /**
     * Each constant pairs a label string with a thumbnail, and all three reuse the aesthetic-slow
     * thumbnail drawable.
     */
    enum Item {
        PORTRAIT_1(R.string.style_portrait_1, R.drawable.style_thumb_aesthetic_slow),
        PORTRAIT_2(R.string.style_portrait_2, R.drawable.style_thumb_aesthetic_slow),
        PORTRAIT_3(R.string.style_portrait_3, R.drawable.style_thumb_aesthetic_slow);
        int nameId;
        int drawableId;

        Item(int nameId, int drawableId) {
            this.nameId = nameId;
            this.drawableId = drawableId;
        }

    }

    @Override
    public Bitmap requestBitmap(onRequestCallback callback, int entryPosition, BaseRepresentation representation) {
        // No bitmap is supplied on request.
        return null;
    }
}
