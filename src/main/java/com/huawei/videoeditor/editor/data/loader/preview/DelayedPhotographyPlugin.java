/*
 * Adds one time-lapse preview entry whose style is chosen from the project's media source path.
 * getStyle gets a style path from DataManager.randomSelectDelayedStyle and creates the object from
 * it. loadPlugin wraps that style in a StyleRepresentation with a fixed label and thumbnail.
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
import com.huawei.videolib.style.PlayStyle;

public class DelayedPhotographyPlugin extends StylePlugin {
    /**
     * The application context must be an App to reach the DataManager, and the created object is
     * cast to PlayStyle.
     */
    private PlayStyle getStyle(Context context, String mediaSource) {
        final App app = (App) context.getApplicationContext();
        final DataManager manager = app.getDataManager();

        return (PlayStyle) manager.createObject(DataManager.randomSelectDelayedStyle(mediaSource));
    }

    @Override
    public void loadPlugin(BaseCategoryAdapter adapter, ProjectInfo projectInfo) {
        // A project and an adapter are both required, or no entry is added.
        if (projectInfo == null || adapter == null) {
            return;
        }

        // The path is passed on as returned, including null.
        String mediaSource = projectInfo.getMediaSourcePath();
        adapter.add(new CategoryEntry(this, adapter, new StyleRepresentation(getStyle(adapter.getContext(), mediaSource), R.string.style_time_lapse, R.drawable.style_thumb_time_lapse)));
    }

    @Override
    public Bitmap requestBitmap(onRequestCallback callback, int entryPosition, BaseRepresentation representation) {
        // No bitmap is supplied on request.
        return null;
    }
}
