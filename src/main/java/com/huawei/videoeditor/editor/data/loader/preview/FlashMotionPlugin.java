/*
 * Adds three fixed motion-style preview entries: faster, freestyle and aesthetic slow, in that
 * order. Each style is created through DataManager from the ONE variant's path of its IStyle
 * group. Project info is never read, so every project gets the same entries.
 */
package com.huawei.videoeditor.editor.data.loader.preview;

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
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.style.IStyle;
import com.huawei.videolib.style.PlayStyle;

public class FlashMotionPlugin extends StylePlugin {
    private static final Logger LOG = Logger.get("FlashMotionPlugin");

    @Override
    public void loadPlugin(BaseCategoryAdapter adapter, ProjectInfo projectInfo) {
        // Only the adapter is checked, because projectInfo is never used here.
        if (adapter == null) {
            return;
        }

        // The application context must be an App, or this cast throws ClassCastException.
        final DataManager dataManager = ((App) adapter.getContext().getApplicationContext()).getDataManager();

        // The order of these add calls sets the order of the entries in the adapter.
        adapter.add(new CategoryEntry(this, adapter, new StyleRepresentation((PlayStyle) dataManager.createObject(IStyle.FasterMotion.ONE.path), R.string.style_faster, R.drawable.style_thumb_faster)));
        adapter.add(new CategoryEntry(this, adapter, new StyleRepresentation((PlayStyle) dataManager.createObject(IStyle.Freestyle.ONE.path), R.string.style_freestyle, R.drawable.style_thumb_freestyle)));
        adapter.add(new CategoryEntry(this, adapter, new StyleRepresentation((PlayStyle) dataManager.createObject(IStyle.AestheticismSlow.ONE.path), R.string.style_aesthetic_slow, R.drawable.style_thumb_aesthetic_slow)));
    }

    @Override
    public Bitmap requestBitmap(onRequestCallback callback, int entryPosition, BaseRepresentation representation) {
        // No bitmap is supplied on request.
        return null;
    }
}
